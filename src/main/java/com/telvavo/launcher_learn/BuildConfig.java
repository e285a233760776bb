package com.telvavo.launcher_learn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
