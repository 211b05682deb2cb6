package com.dralevo.fireman;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
