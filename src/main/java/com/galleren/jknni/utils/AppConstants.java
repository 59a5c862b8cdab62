package com.galleren.jknni.utils;

public class AppConstants {

    /**
     * Intent extra key of the page URL that the epaper screen shows.
     */
    public static final String URL = "url";

    /**
     * Category slugs and names that open as video lists, matched ignoring case.
     */
    public static final String[] VIDEO_ARRAY = {"videos"};
}
