/*
 * Shows a picture that can be pinched between 1x and 3x and tapped for a callback. Every touch
 * goes to the scale detector first, and it reaches the tap detector only when no pinch is under
 * way. A confirmed single tap is turned into fractions of the drawn picture and passed to the
 * listener given to setOnPhotoTapListener. Zoom changes the view's own scale and pivot, not its
 * image matrix.
 */
package com.alderio.xiaotianmi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片查看：单击回调点击位置，双指缩放（1 到 3 倍，以手指中心为轴）。
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private OnPhotoTapListener photoTapListener;
    private GestureDetector tapDetector;
    private ScaleGestureDetector scaleDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    reportTap(e.getX(), e.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale by this step's factor and then clamps it: at 2.5
                // with a factor of 1.5 the product 3.75 becomes 3, and at 1 with a factor of 0.8
                // it becomes 1.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /**
     * x and y go out as fractions (0 to 1) of the shown photo's width and height; a tap beside
     * the photo gives values outside that range.
     */
    private void reportTap(float x, float y) {
        Drawable drawable = getDrawable();
        // Falls back to the view's bounds when there is no drawable or the drawable reports no
        // size.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The image matrix holds the FIT_CENTER fit but not the padding, which is why the
            // offset follows. Example: a 200x100 drawable in a 400x400 view without padding maps
            // to (0,100)-(400,300), so a tap at (200,150) gives 0.5 and 0.25.
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        float px = rect.width() > 0 ? (x - rect.left) / rect.width() : 0;
        float py = rect.height() > 0 ? (y - rect.top) / rect.height() : 0;
        photoTapListener.onPhotoTap(this, px, py);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        return true;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
