package com.belrolia.helpers;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
