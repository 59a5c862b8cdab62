package com.galleren.jknni.utils;

import java.util.regex.Pattern;

/**
 * Tells whether a link names an image file.
 */
public class ImageValidator {

    private static final Pattern IMAGE = Pattern.compile(".+\\.(jpg|jpeg|png|gif|bmp)$", Pattern.CASE_INSENSITIVE);

    public boolean validate(String image) {
        return image != null && IMAGE.matcher(image).matches();
    }
}
