/*
 * Horizontal-style ProgressBar that is forced into indeterminate mode, so it animates continuously
 * and ignores any progress value.
 */
package com.nortarex.hma.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin indeterminate progress bar shown along the top of the browser while a page loads.
 */
public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        // Both short constructors chain to the three-argument one, so inflated bars and bars built
        // in code get the same horizontal style and indeterminate mode.
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminate(true);
    }
}
