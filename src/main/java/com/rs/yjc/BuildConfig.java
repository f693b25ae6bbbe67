package com.rs.yjc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
