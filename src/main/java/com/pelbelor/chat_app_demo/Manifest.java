/*
 * Holds one permission name as a string constant, nested under a permission class.
 */
package com.pelbelor.chat_app_demo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelbelor.chat_app_demo.permission.C2D_MESSAGE";
    }
}
