/*
 * Lets a ListView be capped at a height given in dp: setListViewHeight stores the limit and
 * requests a layout, and onMeasure turns it into pixels and an AT_MOST spec.
 */
package com.nortarex.plug.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可限定最大高度（dp）的ListView
 */
public class SetHeightListView extends ListView {
    /**
     * Limit in dp; zero or any negative value leaves measuring to the parent's spec.
     */
    private int listViewHeight = -1;

    public SetHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listViewHeight > 0) {
            int height = (int) (listViewHeight * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
