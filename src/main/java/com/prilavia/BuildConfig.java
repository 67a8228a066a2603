package com.prilavia;

public final class BuildConfig {
public static final boolean DEBUG = false;
}
