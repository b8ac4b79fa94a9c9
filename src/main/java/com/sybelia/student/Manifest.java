/*
 * Defines one constant, the app-specific permission name string for the Getui push service.
 */
package com.sybelia.student;

public final class Manifest {
    public static final class permission {
        public static final String student="getui.permission.GetuiService"
                + ".com.sybelia.student";
    }
}
