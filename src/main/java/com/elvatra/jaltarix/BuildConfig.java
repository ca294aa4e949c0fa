package com.elvatra.jaltarix;

/**
 * Written by hand: there is no build step that generates it. Release: XMeatData reads HOST_URL.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
