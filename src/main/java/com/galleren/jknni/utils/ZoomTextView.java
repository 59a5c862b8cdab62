/*
 * Text view that resizes its text with pinch gestures. The text size at construction is the base;
 * each scale step multiplies a running factor by the gesture's factor, clamps it between 1 and the
 * zoom limit, and sets the text size in pixels to base times factor, so text never shrinks below
 * its starting size.
 */
package com.galleren.jknni.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ZoomTextView extends AppCompatTextView {
    private float defaultSize;

    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1.f;
    private float zoomLimit = 6;

    private static final String TAG = "ZoomTextView";



    public ZoomTextView(Context context) {
        super(context);
        initialize();
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ZoomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        defaultSize = this.getTextSize();
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }
    /**
     * The new limit takes effect on the next scale step; the current size is not re-clamped.
     */
    public void setZoomLimit(float limit)
    {
        this.zoomLimit = limit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        super.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);
        // Returning true consumes every touch, so the detector keeps receiving the rest of each
        // gesture.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Example: factor 4 times gesture 2 gives 8, clamped to the default limit 6; with a
            // 30px base the text becomes 180px.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, zoomLimit));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize * mScaleFactor);

            Log.e(TAG, String.valueOf(mScaleFactor));
            return true;
        }
    }
}
