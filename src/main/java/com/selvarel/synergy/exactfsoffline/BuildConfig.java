package com.selvarel.synergy.exactfsoffline;

public final class BuildConfig {
}
