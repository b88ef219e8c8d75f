/*
 * Declares app-specific permission names as string constants, nested in a permission class in the
 * same layout as Android's Manifest.permission.
 */
package com.weltavel.www;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.weltavel.www.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.weltavel.www.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.weltavel.www.permission.PROCESS_PUSH_MSG";
    }
}
