/*
 * TextView subclass with only the XML constructor, so it must be created by inflation.
 */
package com.nortarex.plug.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 日历单元格（menstrual_calendar_title 中的 calendar_title）
 */
public class CalendarUnitView extends TextView {

    public CalendarUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
