/*
 * Holds the app's custom broadcast permission name as a nested string constant.
 */
package com.velvafen.bohaowang;

public final class Manifest {

    public static final class permission {
        public static final String KW_SDK_BROADCAST=  "com.velvafen.bohaowang.permission.KW_SDK_BROADCAST";
    }
}
