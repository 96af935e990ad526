package com.example.hqbproject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
