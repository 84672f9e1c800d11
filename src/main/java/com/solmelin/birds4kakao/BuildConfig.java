package com.solmelin.birds4kakao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
