/*
 * TextView that calls MeasureFinishListener.onFinish once: on the first layout, after a listener
 * is set, at which the view has a nonzero width.
 */
package com.nortarex.plug.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 测量完成（已有宽度）后回调一次 MeasureFinishListener 的 TextView
 */
public class MyTextView extends TextView {
    private MeasureFinishListener measureFinishListener;
    private boolean finished = false;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasureFinishListener(MeasureFinishListener measureFinishListener) {
        this.measureFinishListener = measureFinishListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // finished is set only when a listener exists, so a listener set after the first layout
        // still fires on a later layout. After firing once it never fires again for this view, and
        // posting defers the call until the current layout pass is over.
        if (measureFinishListener != null && !finished && getWidth() > 0) {
            finished = true;
            // 监听里会 setText，放到布局结束之后执行
            post(new Runnable() {
                @Override
                public void run() {
                    measureFinishListener.onFinish();
                }
            });
        }
    }

    public static interface MeasureFinishListener {
        void onFinish();
    }
}
