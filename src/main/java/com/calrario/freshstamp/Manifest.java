/*
 * Holds one permission name as a string constant for code that refers to it.
 */
package com.calrario.freshstamp;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.calrario.blueapple.gcm.permission.C2D_MESSAGE";

    }

}
