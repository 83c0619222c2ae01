/*
 * Reads android:maxHeight once in the attribute constructor. When that value is positive,
 * onMeasure replaces every incoming height spec with an AT_MOST spec of that size.
 */
package com.garsator.gogo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;

/**
 * A RecyclerView that grows with its rows up to android:maxHeight, then scrolls.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Zero when the attribute is absent or the context-only constructor is used, which turns the
     * cap off.
     */
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_android_maxHeight, 0);
        // Returns the TypedArray to the shared pool, so it must not be read after this.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // Replaces the parent's spec instead of combining with it. Example: with maxHeight 300
            // px, content of 180 px measures 180, while content of 500 px measures 300 and
            // scrolls.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
