package com.selvarel.synergy.core;

public final class BuildConfig {
}
