package com.welvenia.bbm;

/**
 * Permission name constants, prefixed with the app's own package name.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission for cloud to device messaging
         */
        public static final String C2D_MESSAGE="com.welvenia.bbm.permission.C2D_MESSAGE";
    }
}
