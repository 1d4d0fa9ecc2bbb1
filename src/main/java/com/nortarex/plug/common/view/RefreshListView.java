/*
 * ListView with a pull-down header and a pull-up footer. Moves in onTouchEvent resize the header
 * through its layout height, or the footer through its content's bottom margin, with drag
 * resistance. On release a Scroller driven by computeScroll animates them back, and crossing a
 * threshold starts a refresh or a load through IXListViewListener. mPullRefreshing and
 * mPullLoading stay true until the owner calls stopRefresh or stopLoadMore, and they block
 * overlapping requests. Items start at position 1 because the header is added in the constructor.
 */
package com.nortarex.plug.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.syratec.www.hma.R;

/**
 * 下拉刷新、上拉加载更多的ListView（头部 xlistview_header，底部 xlistview_footer）。
 * 位置0是头部，列表项从1开始。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Shared by header and footer: NORMAL shows the pull hint, READY shows the release hint and
     * LOADING shows the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离（像素）松手加载更多
    private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼

    /**
     * -1 means no previous Y; onTouchEvent fills it from the first event it sees, which may be a
     * MOVE when a child took the DOWN.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Tells computeScroll whether the running Scroller animation drives the header height or the
     * footer margin.
     */
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    // 头部：mHeaderLayout 的高度即露出的高度
    private LinearLayout mHeaderView;
    private View mHeaderLayout;
    private View mHeaderContent;
    private View mHeaderArrow;
    private View mHeaderProgressBar;
    private TextView mHeaderHintTextView;
    private TextView mHeaderTimeView;
    /**
     * Full height of the header content, read after layout; pulling beyond it arms the refresh. It
     * is 0 until the first layout.
     */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    /**
     * True from a release that starts a refresh until stopRefresh; while it is true the header
     * stays open and load-more is blocked.
     */
    private boolean mPullRefreshing = false;

    // 底部：mFooterContent 的下边距即上拉的距离
    private View mFooterView;
    private View mFooterContent;
    private View mFooterProgressBar;
    private TextView mFooterHintTextView;
    /**
     * Set once the footer has been added in setAdapter.
     */
    private boolean mIsFooterReady = false;
    private boolean mEnablePullLoad = false;
    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable(true).
     */
    private boolean mPullLoading = false;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The list listens to its own scrolling so it can load more when scrolling stops at the
        // end; a ListView has one scroll listener, so a later setOnScrollListener call replaces
        // this.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = new LinearLayout(context);
        mHeaderLayout = inflater.inflate(R.layout.xlistview_header, null);
        // The header starts at height 0, so it stays hidden until pulled.
        mHeaderView.addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderLayout.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = mHeaderLayout.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = mHeaderLayout.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintTextView = (TextView) mHeaderLayout.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderLayout.findViewById(R.id.xlistview_header_time);
        mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
        mHeaderProgressBar.setVisibility(View.INVISIBLE);
        // Added as not selectable; it takes position 0, ahead of every item.
        addHeaderView(mHeaderView, null, false);
        // Runs on every layout pass; keeping only positive heights means a collapsed pass never
        // resets the threshold to 0.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHeaderContent.getHeight() > 0) {
                    mHeaderViewHeight = mHeaderContent.getHeight();
                }
            }
        });

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintTextView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // Tapping the footer also loads more, through the same guards as a pull.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(STATE_NORMAL);
        // Hidden until setPullLoadEnable(true) is called.
        setFooterVisible(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部须在 setAdapter 之前加入，且只加一次
        if (!mIsFooterReady) {
            // The flag keeps the footer from being added twice when setAdapter is called again.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** 是否允许上拉加载更多 */
    public void setPullLoadEnable(boolean enable) {
        // Enabling also clears any unfinished loading state, so the footer shows the pull hint
        // again.
        mEnablePullLoad = enable;
        if (enable) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
        setFooterVisible(enable);
    }

    public void stopRefresh() {
        // Acts only during a refresh; the header then animates from its current height down to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // Returns the footer to its pull hint; its margin was already animated back to 0 on
        // release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // At the top of the list the move resizes the header: pulling down opens it, and once
            // it is open, pushing up shrinks it again even though deltaY is negative. With
            // OFFSET_RADIO at 1.8, a 90-pixel finger move adds 50 pixels of header.
            if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                    && (getFooterMargin() > 0 || deltaY < 0)) {
                // Negating deltaY makes an upward drag positive; about 90 pixels of drag give a
                // 50-pixel margin, and any more arms load-more. Position getCount() - 1 is the
                // footer.
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        // UP, CANCEL and any other action end the gesture, and the next event starts over with a
        // fresh mLastY.
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0) {
                // Releasing with the header taller than its content starts one refresh; with
                // mHeaderViewHeight at 60 the drag must exceed 108 pixels.
                if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                // Called even when no refresh started, so a short pull collapses back to 0.
                resetHeaderHeight();
            }
            // A margin above 50 on release loads more; any margin is then animated back to 0.
            if (getFooterMargin() > 0) {
                if (mEnablePullLoad && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        }
        // The superclass still handles the event, so normal scrolling and flinging go on alongside
        // the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller's current Y into the header height or the footer margin,
        // chosen by mScrollBack, then asks for another frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /** 滚动停在末尾时自动加载更多 */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Position getCount() - 1 is the footer, so this fires when scrolling stops with the
        // footer in view; startLoadMore still applies its guards.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startLoadMore() {
        // No load while disabled, already loading or refreshing, so the listener never gets
        // overlapping requests.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderLayout.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderLayout.getLayoutParams();
        // Clamped at 0, so pushing up past the closed position never gives a negative height.
        lp.height = Math.max(height, 0);
        mHeaderLayout.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Truncating the scaled delta drops the fraction on every move, so a slow drag grows the
        // header slightly less than a fast one over the same distance.
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            // The state follows the height while dragging, so the hint switches back if the user
            // pushes the header below the threshold before release.
            setHeaderState(getHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list scrolled to the header so the growing header stays on screen.
        setSelection(0);
    }

    /** 松手后头部收起；刷新中则停在完整露出的高度 */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // There is nothing to animate when the header is closed, or when it is refreshing at or
        // below its full height, where it stays.
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        // A refreshing header settles at full content height; otherwise it closes. Released at 150
        // while refreshing with a height of 60, it scrolls by -90 over 400 ms.
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void setHeaderState(int state) {
        // Skipping a repeated state avoids resetting the text and arrow on every move.
        if (state == mHeaderState) {
            return;
        }
        if (state == STATE_LOADING) {
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
            mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            // The arrow flips to show that releasing now will refresh.
            mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
            mHeaderHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
        mHeaderState = state;
    }

    private int getFooterMargin() {
        // The cast needs the footer content's parent to give it MarginLayoutParams.
        return ((ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFooterContent.getLayoutParams();
        // Clamped at 0, like the header height.
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        int margin = getFooterMargin() + (int) delta;
        if (!mPullLoading) {
            // The state is chosen from the new margin before it is applied, using the same
            // 50-pixel threshold checked on release.
            setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterMargin(margin);
    }

    private void resetFooterHeight() {
        int margin = getFooterMargin();
        mScrollBack = SCROLLBACK_FOOTER;
        // Always animates the margin back to 0; the footer does not stay pulled open while
        // loading.
        mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
        invalidate();
    }

    private void setFooterState(int state) {
        // Unlike setHeaderState this has no repeated-state check, so the views are reset on every
        // call.
        if (state == STATE_LOADING) {
            mFooterHintTextView.setVisibility(View.INVISIBLE);
            mFooterProgressBar.setVisibility(View.VISIBLE);
        } else {
            mFooterHintTextView.setVisibility(View.VISIBLE);
            mFooterProgressBar.setVisibility(View.INVISIBLE);
            mFooterHintTextView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    /** 不能加载更多时底部高度为0 */
    private void setFooterVisible(boolean visible) {
        ViewGroup.LayoutParams lp = mFooterContent.getLayoutParams();
        // Height 0 hides the footer while it stays in the list, so getCount() - 1 still points at
        // it.
        lp.height = visible ? LayoutParams.WRAP_CONTENT : 0;
        mFooterContent.setLayoutParams(lp);
    }

    /**
     * Called on the UI thread from touch, scroll or click handling; the owner must end each call
     * with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
