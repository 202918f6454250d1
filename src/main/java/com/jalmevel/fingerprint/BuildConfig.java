package com.jalmevel.fingerprint;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
