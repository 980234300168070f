package com.callanix.nature;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
