/*
 * An ImageView whose drawing is clipped to a shape with a curved bottom edge. The depth of the
 * curve comes from a styled attribute, and onDraw builds a closed path and clips the canvas to it
 * before the image is drawn. With an arc height of 0 the path is the plain view rectangle.
 */
package com.alderio.xiaotianmi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alderio.xiaotianmi.R;

public class ArcImageView extends ImageView {
    private int arcHeight;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView);
        // Index 0 is the first attribute declared in the ArcImageView styleable; if it is absent
        // the result is 0 px.
        arcHeight = typedArray.getDimensionPixelSize(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();

        clipPath.moveTo(0, 0);
        //先确定矩形框的左边界
        clipPath.lineTo(0, getHeight() - arcHeight);
        //再确定绘制一条圆弧的参数
        clipPath.quadTo(getWidth() / 2, getHeight() + arcHeight, getWidth(), getHeight() - arcHeight);
        //绘制矩形框的右边界
        clipPath.lineTo(getWidth(), 0);

        clipPath.close();

        // The clip has to come before super.onDraw so that pixels outside the curve are never
        // painted.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
