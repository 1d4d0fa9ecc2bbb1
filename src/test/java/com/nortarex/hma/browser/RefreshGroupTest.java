/*
 * Checks, through onInterceptTouchEvent alone, when RefreshGroup takes a vertical drag away from
 * its child. group builds a measured and laid-out 400 by 600 group in MODE_BOTH around a single
 * child. takesDrag sends a down and then a move at x 50 and returns the group's answer to the
 * move.
 */
package com.nortarex.hma.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull rules of the portal's and the search list's RefreshGroup: which drags it takes from its child. */
@RunWith(RobolectricTestRunner.class)
public class RefreshGroupTest {

    /**
     * One activity serves as the context for every group and child built in a test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A 400 x 600 group in both-ways mode holding the child with the given top margin and height. */
    private RefreshGroup group(View child, int topMargin, int height) {
        RefreshGroup group = new RefreshGroup(activity);
        group.setMode(RefreshGroup.MODE_BOTH);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The top margin leaves a gap above the child, so all y values given to takesDrag are in
        // group coordinates.
        params.topMargin = topMargin;
        group.addView(child, params);
        group.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 400, 600);
        return group;
    }

    /** Whether the group takes a drag from (50, fromY) to (50, toY). */
    private static boolean takesDrag(RefreshGroup group, int fromY, int toY) {
        // The move comes 10 ms after the down; the answer to the down is discarded, and only the
        // move's answer decides.
        group.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        return group.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
    }

    @Test
    public void aPullIsTakenOnlyWhereTheChildUnderTheFingerIsAtItsEdge() {
        // a list placed 100 px down: a finger on its top part pulls the header
        assertTrue(takesDrag(group(new ListView(activity), 100, ViewGroup.LayoutParams.MATCH_PARENT), 150, 300));

        // a scroll view half the group's height whose content goes on below it: an upward drag scrolls it
        View content = new View(activity);
        // 500 px of content in a 300 px scroll view leaves 200 px below its bottom, which is why
        // the 100 px upward drag from y 200 stays with the scroll view.
        content.setMinimumHeight(500);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        assertFalse(takesDrag(group(scroll, 0, 300), 200, 100));
    }

    @Test
    public void whileTheHeaderRefreshesATouchBelowTheSlopStaysWithTheList() {
        RefreshGroup group = group(new ListView(activity), 0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starting a header refresh directly puts the group into the refreshing state without any
        // gesture. The 2 px move that follows is then judged in that state.
        group.doHeaderViewRefresh();
        assertTrue(group.isHeaderViewRefresh());
        assertFalse(takesDrag(group, 300, 302));
    }
}
