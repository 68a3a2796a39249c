/*
 * Exposes one custom permission name as a string constant for code to reference.
 */
package com.arcsoft.baassistant;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.arcsoft.baassistant.permission.JPUSH_MESSAGE";
    }
}
