/*
 * Holds the package's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.quanora.gorakhkali;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quanora.gorakhkali.permission.C2D_MESSAGE";
    }
}
