package com.seltaren.eezytrace;

/** The build's constants that the code reads. */
public final class BuildConfig {
    public static final String[] TRANSLATION_ARRAY = {"en"};
}
