package com.lorvelia.wheredecoration;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
