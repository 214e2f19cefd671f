package com.lansano.nilkamal;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
