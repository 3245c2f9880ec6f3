package com.calrator.androidclient;

public final class Manifest {
    public static final class permission {
        /**
         * The full permission name is under com.calrator.core, not under this class's package.
         */
        public static final String C2D_MESSAGE = "com.calrator.core.permission.C2D_MESSAGE";
    }
}
