package com.dorravik.wemap_20151103;

/**
 * Exposes the app's custom push-message permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dorravik.wemap_20151103.permission.JPUSH_MESSAGE";
    }
}
