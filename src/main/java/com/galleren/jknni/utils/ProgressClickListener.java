/*
 * Callback run when the user asks to retry a failed load.
 */
package com.galleren.jknni.utils;

public interface ProgressClickListener {
        void onRetryClick();
}
