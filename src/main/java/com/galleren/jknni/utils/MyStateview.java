/*
 * show() hides every visible child of the container, records it in hidden, and adds one full-size
 * state layout. showContent() removes that layout and makes exactly the recorded children visible
 * again. The calls can be repeated in any order: each show removes the previous state layout
 * before adding its own, and showContent without an earlier show changes nothing.
 */
package com.galleren.jknni.utils;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.support.v4.widget.NestedScrollView;

import com.galleren.jknni.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a loading, retry or empty layout over a screen's content and takes it away again. The
 * content is a fragment's root, a view of an activity, or, when null, the owning activity's whole
 * content. A scroll view holds one child only, so its parent takes the state layout. The retry
 * layout's button calls the owner's onRetryClick.
 */
public class MyStateview {

    /**
     * Gets the retry clicks; when content is null it must also be an Activity, because container()
     * casts it.
     */
    private final ProgressClickListener owner;
    private final View content;
    /**
     * Only the children this class hid, so showContent leaves children that were already hidden as
     * they were.
     */
    private final List<View> hidden = new ArrayList<>();
    private int loadingResource = R.layout.loading;
    private int emptyResource = R.layout.view_empty_blank;
    /**
     * The one state layout that is currently added, or null.
     */
    private View stateView;

    public MyStateview(ProgressClickListener owner, View content) {
        this.owner = owner;
        this.content = content;
    }

    public void setLoadingResource(@LayoutRes int layout) {
        loadingResource = layout;
    }

    public void setEmptyResource(@LayoutRes int layout) {
        emptyResource = layout;
    }

    public void showLoading() {
        show(loadingResource);
    }

    public void showEmpty() {
        show(emptyResource);
    }

    public void showRetry() {
        // view_retry must contain a view with the id retryButton, otherwise findViewById gives
        // null and this line throws.
        show(R.layout.view_retry).findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.onRetryClick();
            }
        });
    }

    public void showContent() {
        ViewGroup container = container();
        if (stateView != null) {
            container.removeView(stateView);
            stateView = null;
        }
        for (View child : hidden) {
            child.setVisibility(View.VISIBLE);
        }
        // Cleared so that the next show starts a fresh record.
        hidden.clear();
    }

    private View show(@LayoutRes int layout) {
        ViewGroup container = container();
        // The old state layout is removed before the loop; otherwise, being visible, it would be
        // counted among the children to hide.
        if (stateView != null) {
            container.removeView(stateView);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Example: with one visible child and one GONE child, showLoading hides and records
            // only the first, so showContent brings back only that one. A child hidden by an
            // earlier show is already GONE and is not added to hidden twice.
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                hidden.add(child);
            }
        }
        stateView = LayoutInflater.from(container.getContext()).inflate(layout, container, false);
        // Full size, so the state layout covers the whole container.
        stateView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(stateView);
        return stateView;
    }

    private ViewGroup container() {
        if (content == null) {
            return (ViewGroup) ((Activity) owner).findViewById(android.R.id.content);
        }
        // Adding a second child to a scroll view would throw, so the parent takes the state layout
        // and the scroll view itself is one of the children that get hidden.
        if (content instanceof NestedScrollView || content instanceof ScrollView) {
            return (ViewGroup) content.getParent();
        }
        return (ViewGroup) content;
    }
}
