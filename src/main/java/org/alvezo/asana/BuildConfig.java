package org.alvezo.asana;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
