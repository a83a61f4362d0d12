/*
 * Empty holder: a final class whose nested permission class declares nothing.
 */
package com.selvarel.synergy.exactfsoffline;

public final class Manifest {
    public static final class permission {
    }
}
