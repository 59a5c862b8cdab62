package com.galleren.jknni.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class AppUtils {

    /**
     * Puts the fragment into the container, added over the current one or replacing it, on the
     * back stack so that Back returns to what was there.
     */
    public static void setFragment(Fragment fragment, boolean add, FragmentActivity activity, int containerId) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (add) {
            transaction.add(containerId, fragment);
        } else {
            transaction.replace(containerId, fragment);
        }
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }
}
