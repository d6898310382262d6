package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image control that the app has no art for: over its background (the plain placeholder) and any
 * image the code sets, it writes its content description, the control's word. The word is part of the
 * view, so it comes and goes with the view's visibility, and the view stays large enough to hold it.
 */
public class PlaceholderImageView extends ImageView {

    private final Paint mWordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mPadding;

    public PlaceholderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWordPaint.setColor(Color.WHITE);
        mWordPaint.setTextAlign(Paint.Align.CENTER);
        mWordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
    }

    private String word() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = (int) Math.ceil(mWordPaint.measureText(word())) + 2 * mPadding;
        int height = (int) Math.ceil(mWordPaint.descent() - mWordPaint.ascent()) + 2 * mPadding;
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), width), widthMeasureSpec),
                resolveSize(Math.max(getMeasuredHeight(), height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(word(), getWidth() / 2f,
                (getHeight() - mWordPaint.descent() - mWordPaint.ascent()) / 2f, mWordPaint);
    }
}
