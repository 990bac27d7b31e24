package com.ralsadex.guideon;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
