/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.im.infotechpages;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.im.infotechpages.permission.C2D_MESSAGE";
    }
}
