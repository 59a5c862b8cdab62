/*
 * Shows the fixed fragment_about layout; inflating with attach false leaves adding the view to the
 * container to the fragment manager.
 */
package com.galleren.jknni.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galleren.jknni.R;

/**
 * The about text, opened from the settings screen.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
