/*
 * Wraps a scrolling child in a frame that adds pull-down-to-refresh at the top, pull-up-to-refresh
 * at the bottom, and a full-size error panel that starts hidden. onInterceptTouchEvent records
 * where a gesture starts and which list, scroll view or web view lies under the finger. Once the
 * finger passes the touch slop toward an edge that child has already reached, it takes over the
 * gesture, and onTouchEvent scrolls this whole frame to reveal the header or footer, which are
 * parked just outside its bounds. Releasing past the header or footer height enters a refreshing
 * state and calls onRefresh. The owner must then call doHeaderViewRefreshComplete or
 * doFooterViewRefreshComplete to scroll back and reset, while every scroll change is reported
 * through onScrollChanged.
 */
package com.nortarex.hma.browser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syratec.www.hma.R;

public class RefreshGroup extends FrameLayout {
    /**
     * Values for setMode: MODE_BOTH or MODE_DOWN enables the header pull, and MODE_BOTH or MODE_UP
     * enables the footer pull. Any other value, MODE_NONE included, enables neither, since the
     * checks compare for equality.
     */
    public static final int MODE_BOTH = 1;
    public static final int MODE_UP = 2;
    public static final int MODE_DOWN = 3;
    public static final int MODE_NONE = 0;
    /**
     * When this is false, or when intercept is true, onInterceptTouchEvent passes every event
     * straight to the superclass, so no drag is taken from the children.
     */
    private boolean refreshEnable = true;
    private boolean intercept = false;
    private ScrollView mErrorView;
    private ImageView mErrorImageView;
    private TextView mErrorTextView;
    private String mErrorViewNoneText;
    /**
     * STATE_RESET, STATE_PULL, STATE_RELEASE and STATE_REFRESH describe mHeaderViewState and
     * mFooterViewState; STATE_UP and STATE_DOWN are only ever stored in mPullState.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_UP = 1;
    private static final int STATE_DOWN = 2;
    private static final int STATE_PULL = 3;
    private static final int STATE_RELEASE = 4;
    private static final int STATE_REFRESH = 5;
    private int mTouchSlop;
    /**
     * Which edge the drag works on: STATE_DOWN for the header, STATE_UP for the footer. It is set
     * when a pull starts, read on ACTION_UP or ACTION_CANCEL, and keeps its last value between
     * gestures.
     */
    private int mPullState;
    /**
     * Scratch rectangle reused by findTargetView, so hit testing allocates no Rect per gesture.
     */
    private Rect mRect;
    /**
     * The scrollable child under the finger at ACTION_DOWN, or null; both edge checks return false
     * for null, which blocks both pulls.
     */
    private View mTargetView;
    private int mode;
    /**
     * Reference point for drag distance: the ACTION_DOWN event, replaced whenever a move is not
     * turned into a pull or a refresh completes mid-drag.
     */
    private MotionEvent mLastMotion;
    /**
     * Copy of the latest move seen by onTouchEvent, which the reset methods use to rebase
     * mLastMotion while a finger is still down.
     */
    private MotionEvent mLastMotionTemp;
    /**
     * This frame's scroll at the moment mLastMotion was taken; subtracting it lets a drag that
     * starts on an open, refreshing panel continue from where that panel already sits.
     */
    private int mLastScrollY;
    private LinearLayout mHeaderView;
    private Animation mHeaderImageViewAnimationDown;
    private Animation mHeaderImageViewAnimationUp;
    private ImageView mHeaderImageView;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    /**
     * Measured once in the constructor; it is both the header's hidden offset and the damped pull
     * distance needed to trigger a refresh.
     */
    private int mHeaderViewHeight;
    private int mHeaderViewState;
    private String mHeaderViewRefreshingText;
    private String mHeaderViewPullToRefreshText;
    private String mHeaderViewReleaseToRefreshText;
    private LinearLayout mFooterView;
    private Animation mFooterImageViewAnimationDown;
    private Animation mFooterImageViewAnimationUp;
    private ImageView mFooterImageView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;
    private int mFooterViewHeight;
    private int mFooterViewState;
    private String mFooterViewRefreshingText;
    private String mFooterViewPullToRefreshText;
    private String mFooterViewReleaseToRefreshText;
    private OnRefreshListener mOnHeaderViewRefreshListener;
    private OnRefreshListener mOnFooterViewRefreshListener;

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public RefreshGroup(Context context) {
        this(context, null);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // MODE_NONE allows neither pull until setMode is called.
        this.mode = MODE_NONE;
        // Moves shorter than the system touch slop stay with the children, so taps and small
        // jitters are not taken as pulls.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.mTouchSlop = configuration.getScaledTouchSlop();
        this.mPullState = STATE_RESET;
        this.mRect = new Rect();
        // Header and footer are built before being added, because addHeaderView and addFooterView
        // measure them to size their layout params.
        this.initHeaderView(context);
        this.initFooterView(context);
        this.initErrorView(context);
        this.addHeaderView();
        this.addFooterView();
        this.addErrorView();
    }

    private void initHeaderView(Context context) {
        this.mHeaderViewState = STATE_RESET;
        // Relative to self, so the arrow turns about its centre. Fill-after keeps it at its final
        // angle.
        this.mHeaderImageViewAnimationUp = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mHeaderImageViewAnimationUp.setInterpolator(new LinearInterpolator());
        this.mHeaderImageViewAnimationUp.setDuration(300L);
        this.mHeaderImageViewAnimationUp.setFillAfter(true);
        // Reverse rotation, played when a pull drops back below the release threshold.
        this.mHeaderImageViewAnimationDown = new RotateAnimation(180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mHeaderImageViewAnimationDown.setInterpolator(new LinearInterpolator());
        this.mHeaderImageViewAnimationDown.setDuration(300L);
        this.mHeaderImageViewAnimationDown.setFillAfter(true);
        this.mHeaderViewPullToRefreshText = context.getString(R.string.tag_scroll_down);
        this.mHeaderViewReleaseToRefreshText = context.getString(R.string.tag_scroll_refresh);
        this.mHeaderViewRefreshingText = context.getString(R.string.tag_scroll_loading);
        // Inflated with no parent, so it has no layout params yet and measureView falls back to
        // its defaults.
        this.mHeaderView = (LinearLayout)View.inflate(context, R.layout.mheaderview, null);
        this.mHeaderImageView = (ImageView)this.mHeaderView.findViewById(R.id.mHeaderImageView);
        // The arrow shows while pulling and the progress bar only while refreshing.
        this.mHeaderImageView.setVisibility(View.VISIBLE);
        this.mHeaderProgressBar = (ProgressBar)this.mHeaderView.findViewById(R.id.mHeaderProgressBar);
        this.mHeaderProgressBar.setVisibility(View.GONE);
        this.mHeaderTextView = (TextView)this.mHeaderView.findViewById(R.id.mHeaderTextView);
        this.mHeaderTextView.setText(this.mHeaderViewPullToRefreshText);

    }

    private void initFooterView(Context context) {
        this.mFooterViewState = STATE_RESET;
        // Mirrors the header setup with the rotation reversed: mFooterImageViewAnimationUp turns
        // the arrow to -180 degrees when the threshold is passed, and
        // mFooterImageViewAnimationDown turns it back.
        this.mFooterImageViewAnimationDown = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mFooterImageViewAnimationDown.setInterpolator(new LinearInterpolator());
        this.mFooterImageViewAnimationDown.setDuration(300L);
        this.mFooterImageViewAnimationDown.setFillAfter(true);
        this.mFooterImageViewAnimationUp = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mFooterImageViewAnimationUp.setInterpolator(new LinearInterpolator());
        this.mFooterImageViewAnimationUp.setDuration(300L);
        this.mFooterImageViewAnimationUp.setFillAfter(true);
        this.mFooterViewPullToRefreshText = context.getString(R.string.tag_scroll_up);
        this.mFooterViewReleaseToRefreshText = context.getString(R.string.tag_scroll_up_refresh);
        this.mFooterViewRefreshingText = context.getString(R.string.tag_scroll_up_loading);
        this.mFooterView = (LinearLayout)View.inflate(context, R.layout.mfooterview, null);
        this.mFooterImageView = (ImageView)this.mFooterView.findViewById(R.id.mFooterImageView);
        this.mFooterImageView.setVisibility(View.VISIBLE);
        this.mFooterProgressBar = (ProgressBar)this.mFooterView.findViewById(R.id.mFooterProgressBar);
        this.mFooterProgressBar.setVisibility(View.GONE);
        this.mFooterTextView = (TextView)this.mFooterView.findViewById(R.id.mFooterTextView);
        this.mFooterTextView.setText(this.mFooterViewPullToRefreshText);

    }

    private void initErrorView(Context context) {
        this.mErrorViewNoneText = context.getString(R.string.network_error);
        this.mErrorView = (ScrollView)View.inflate(context, R.layout.merrorview, null);
        // Starts invisible; showErrorView and hideErrorView toggle only its visibility.
        this.mErrorView.setVisibility(View.INVISIBLE);
        this.mErrorImageView = (ImageView)this.mErrorView.findViewById(R.id.imgv);
        this.mErrorImageView.setImageResource(R.drawable.meta_none);
        // Only resetErrorMessage applies mErrorViewNoneText; until it is called, the text comes
        // from the layout.
        this.mErrorTextView = (TextView)this.mErrorView.findViewById(R.id.none);

    }

    /**
     * Measures before the first layout so the height is known in the constructor. A height that
     * is not positive is measured unspecified, which gives the view's natural height.
     */
    @SuppressWarnings({"deprecation","WrongConstant"})
    private void measureView(View child) {
        // View.inflate with a null root leaves no layout params, so the header and footer normally
        // get this default; WRAP_CONTENT is negative and so takes the unspecified branch below.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if(p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified with size 0, so unless p.width is a positive pixel
        // size the child is measured with no width limit, as this frame's own width is not known
        // yet.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        int lpHeight = p.height;
        if(lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    private void addHeaderView() {
        this.measureView(this.mHeaderView);
        this.mHeaderViewHeight = this.mHeaderView.getMeasuredHeight();
        // The negative top margin, equal to the height, parks the header just above this frame's
        // top edge, so a scroll of -mHeaderViewHeight exposes exactly all of it. Example: a 120 px
        // header spans -120 to 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.mHeaderViewHeight);
        params.gravity = Gravity.TOP;
        params.topMargin = -this.mHeaderViewHeight;
        this.addView(this.mHeaderView, params);
    }

    private void addFooterView() {
        this.measureView(this.mFooterView);
        this.mFooterViewHeight = this.mFooterView.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.mFooterViewHeight);
        params.gravity = Gravity.BOTTOM;
        // Mirrors the header below the bottom edge, so a scroll of +mFooterViewHeight exposes
        // exactly the footer.
        params.bottomMargin = -this.mFooterViewHeight;
        this.addView(this.mFooterView, params);
    }

    private void addErrorView() {
        // Fills the frame; added in the constructor, so any children from a layout file are added
        // after it and get higher indexes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(this.mErrorView, params);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.checkViewLegal();
    }

    private void checkViewLegal() {

    }

    /**
     * Tests only direct children of parent, from the highest index down, and accepts only an
     * AdapterView, ScrollView or WebView. A list wrapped inside another layout is therefore never
     * found, and both pulls stay blocked for that gesture.
     */
    private View findTargetView(ViewGroup parent, MotionEvent event) {
        View targetView = null;
        float xf = event.getX();
        float yf = event.getY();
        // Adding the parent's scroll puts the touch point in the same coordinates as the
        // children's layout positions, which differ while a header or footer is pulled out.
        float scrolledXFloat = xf + parent.getScrollX();
        float scrolledYFloat = yf + parent.getScrollY();
        Rect frame = this.mRect;
        int count = parent.getChildCount();

        for(int i = count - 1; i >= 0; --i) {
            View child = parent.getChildAt(i);
            // A hidden child that is still animating is tested too, so the error panel, itself a
            // ScrollView, qualifies only while visible or animating.
            if(child != null && (child.getVisibility() == View.VISIBLE || child.getAnimation() != null)) {
                child.getHitRect(frame);
                // getHitRect is in parent coordinates; shifting both rectangle and point by the
                // child's left and top puts them in the child's own frame. Example: a child at top
                // 200 touched at y 250 gives yc 50.
                frame.offset(-child.getLeft(), -child.getTop());
                float xc = scrolledXFloat - child.getLeft();
                float yc = scrolledYFloat - child.getTop();
                int xcInt = (int)xc;
                int ycInt = (int)yc;
                if(frame.contains(xcInt, ycInt) && (child instanceof AdapterView || child instanceof ScrollView || child instanceof WebView)) {
                    targetView = child;
                    break;
                }
            }
        }

        return targetView;
    }

    /**
     * Returns false for null and for any type other than the three scrollable ones, which stops
     * the header pull.
     */
    private boolean isTargetViewOnTop(View view) {
        boolean onTop = true;
        if(view != null) {
            int mFirst;
            if(view instanceof AdapterView) {
                AdapterView<?> mAdapterView = (AdapterView)view;
                // With the first visible position at 0, child index 0 is the first item; a top
                // above zero means that item is partly scrolled off.
                mFirst = mAdapterView.getFirstVisiblePosition();
                if(mFirst == 0) {
                    View mFirstView = mAdapterView.getChildAt(mFirst);
                    if(mFirstView != null && mFirstView.getTop() < 0) {
                        onTop = false;
                    }
                    return onTop;
                }

                return false;
            }

            if(view instanceof ScrollView) {
                ScrollView mScrollView = (ScrollView)view;
                // A scroll view, like the web view below, counts as at its top when its own scroll
                // is zero or less.
                if(mScrollView.getScrollY() > 0) {
                    onTop = false;
                }

                return onTop;
            }

            if(view instanceof WebView) {
                WebView mWebView = (WebView)view;
                if(mWebView.getScrollY() > 0) {
                    onTop = false;
                }

                return onTop;
            }
        }

        return false;
    }

    private boolean isTargetViewOnBottom(View view) {
        boolean onBottom = true;
        if(view != null) {
            int mLast;
            if(view instanceof AdapterView) {
                AdapterView<?> mAdapterView = (AdapterView)view;
                mLast = mAdapterView.getLastVisiblePosition();
                // The last item must be in view; otherwise the list is not at its bottom.
                if(mLast == mAdapterView.getCount() - 1) {
                    View mLastView = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                    // Compares the last item's bottom with this frame's height, not with the
                    // adapter view's own height.
                    if(mLastView != null && mLastView.getBottom() > this.getHeight()) {
                        onBottom = false;
                    }
                    return onBottom;
                }

                return false;
            }

            if(view instanceof ScrollView) {
                ScrollView mScrollView = (ScrollView)view;
                // A scroll view with no child counts as at its bottom.
                View mView = mScrollView.getChildAt(0);
                // Compares the content height against the scroll view's own height plus its scroll
                // offset.
                if(mView != null && mView.getMeasuredHeight() > mScrollView.getHeight() + mScrollView.getScrollY()) {
                    onBottom = false;
                }

                return onBottom;
            }

            if(view instanceof WebView) {
                WebView mWebView = (WebView)view;
                // Content height is in unscaled units, so it is multiplied by the scale first.
                // Example: content 1000 at scale 1.5 is 1500, reached once height plus scroll is
                // 1500.
                if(!(mWebView.getContentHeight() * mWebView.getScale() <= mWebView.getHeight() + mWebView.getScrollY())) {
                    onBottom = false;
                }

                return onBottom;
            }
        }

        return false;
    }

    /**
     * Gates the header pull, where the finger moves down: it needs MODE_BOTH or MODE_DOWN and no
     * footer refresh running, so a gesture cannot open the header while the footer refreshes.
     */
    private boolean isAllowDown() {
        return (this.mode == MODE_BOTH || this.mode == MODE_DOWN) && this.mFooterViewState != STATE_REFRESH;
    }

    /**
     * Gates the footer pull: it needs MODE_BOTH or MODE_UP and no header refresh running.
     */
    private boolean isAllowUp() {
        return (this.mode == MODE_BOTH || this.mode == MODE_UP) && this.mHeaderViewState != STATE_REFRESH;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Header drag released: outside a refresh, a scroll of at least the header height
                // starts a refresh, and anything less springs back to zero.
                if(this.mPullState == STATE_DOWN) {
                    if(this.mHeaderViewState != STATE_REFRESH) {
                        if(Math.abs(this.getScrollY()) >= this.mHeaderViewHeight) {
                            this.releaseHeaderView();
                        } else {
                            this.scrollTo(0,0);
                            if(this.mOnHeaderViewRefreshListener != null) {
                                this.mOnHeaderViewRefreshListener.onScrollChanged(0);
                            }
                        }
                    } else if(Math.abs(this.getScrollY()) >= this.mHeaderViewHeight) {

                        // Already refreshing and pulled at least the header height: the header
                        // snaps back to exactly its own height.
                        this.scrollTo(0,-this.mHeaderViewHeight);

                        if(this.mOnHeaderViewRefreshListener != null) {
                            this.mOnHeaderViewRefreshListener.onScrollChanged(-this.mHeaderViewHeight);
                        }
                    }
                } else if(this.mPullState == STATE_UP) {
                    // Same release rules for the footer, with positive scroll values.
                    if(this.mFooterViewState != STATE_REFRESH) {
                        if(Math.abs(this.getScrollY()) >= this.mFooterViewHeight) {
                            this.releaseFooterView();
                        } else {
                            this.scrollTo(0,0);
                            if(this.mOnFooterViewRefreshListener != null) {
                                this.mOnFooterViewRefreshListener.onScrollChanged(0);
                            }
                        }
                    } else if(Math.abs(this.getScrollY()) >= this.mFooterViewHeight) {

                        this.scrollTo(0,this.mFooterViewHeight);

                        if(this.mOnFooterViewRefreshListener != null) {
                            this.mOnFooterViewRefreshListener.onScrollChanged(this.mFooterViewHeight);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Kept for the reset methods, so a refresh finishing mid-drag can rebase the
                // reference point to this position.
                this.mLastMotionTemp = MotionEvent.obtain(event);
                int y = (int)event.getY();
                // Distance from the reference point minus the scroll stored with it. Example:
                // header refreshing at scroll -100, finger 50 px below the down point, gives 50 -
                // (-100) = 150, so the pull continues from the header's current place.
                int deltaY = y - (int)this.mLastMotion.getY() - this.mLastScrollY;
                if(deltaY > 0) {
                    if(this.isAllowDown() && this.isTargetViewOnTop(this.mTargetView)) {
                        this.pullHeaderView(deltaY);
                        // Consumed here, so the superclass never sees a move that became a pull.
                        return true;
                    }

                    // A downward move that may not pull the header returns the frame to zero and
                    // rebases the reference here, so any later allowed pull is measured from this
                    // point.
                    this.scrollTo(0, 0);
                    if(this.mOnHeaderViewRefreshListener != null) {
                        this.mOnHeaderViewRefreshListener.onScrollChanged(0);
                    }

                    this.mLastMotion = MotionEvent.obtain(event);
                    this.mLastScrollY = this.getScrollY();
                } else if(deltaY < 0) {
                    if(this.isAllowUp() && this.isTargetViewOnBottom(this.mTargetView)) {
                        this.pullFooterView(deltaY);
                        return true;
                    }

                    // Same handling for an upward move that may not pull the footer.
                    this.scrollTo(0, 0);
                    if(this.mOnFooterViewRefreshListener != null) {
                        this.mOnFooterViewRefreshListener.onScrollChanged(0);
                    }

                    this.mLastMotion = MotionEvent.obtain(event);
                    this.mLastScrollY = this.getScrollY();
                }
            default:
                break;
        }

        // ACTION_UP, ACTION_CANCEL and moves not turned into pulls take their result from the
        // superclass.
        handled = super.onTouchEvent(event);
        return handled;
    }

    /**
     * Returns true, taking the gesture from the children, only when a move reaches the touch slop
     * and goes down with the target at its top or up with it at its bottom. Mode and refresh state
     * are checked later, in onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        if(this.refreshEnable && !this.intercept) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mLastMotion = null;
                this.mLastMotionTemp = null;
                this.mLastScrollY = 0;
                this.mTargetView = null;
                // Each gesture starts from a fresh reference: the down event, the current scroll
                // and the scrollable child under the finger.
                this.mLastMotion = MotionEvent.obtain(event);
                this.mLastMotionTemp = MotionEvent.obtain(event);
                this.mLastScrollY = this.getScrollY();
                this.mTargetView = this.findTargetView(this, MotionEvent.obtain(event));
                break;
            case MotionEvent.ACTION_MOVE:
                if(this.mLastMotion != null) {
                    int y = (int)event.getY();
                    // The finger's own travel, without the scroll of a header or footer that is
                    // showing.
                    int deltaY = y - (int)this.mLastMotion.getY();
                    // Below the slop, false is returned without asking the superclass, so the
                    // children keep the event.
                    if(Math.abs(deltaY) >= this.mTouchSlop) {
                        // Falls through to the superclass unless the drag points toward an edge
                        // the target has reached. Example: 20 px down with a slop of 8 on a list
                        // showing its first item is intercepted; the same drag mid-list is not.
                        if((deltaY <= 0 || !this.isTargetViewOnTop(this.mTargetView)) && (deltaY >= 0 || !this.isTargetViewOnBottom(this.mTargetView))) {
                            break;
                        }

                        return true;
                    }

                    return false;
                }
                break;
        }

        intercepted = super.onInterceptTouchEvent(event);
        } else {
            intercepted = super.onInterceptTouchEvent(event);
        }

        return intercepted;
    }

    /**
     * deltaY is positive here. Outside a refresh the header moves a third of the finger travel, so
     * a 100 px header needs 300 px of drag to reach the threshold; integer division drops the
     * remainder.
     */
    private void pullHeaderView(int deltaY) {
        this.mPullState = STATE_DOWN;
        if(this.mHeaderViewState != STATE_REFRESH) {
            deltaY /= 3;
        } else {
            if(Math.abs(deltaY) > this.mHeaderViewHeight) {
                // While refreshing, the header follows the finger up to its own height, and travel
                // beyond that is scaled by (height/3 - header)/(height - header). Example: height
                // 900, header 100, deltaY 400 gives 100 + 300*200/800 = 175.
                deltaY = this.mHeaderViewHeight + (deltaY - this.mHeaderViewHeight) * (this.getHeight() / 3 - this.mHeaderViewHeight) / (this.getHeight() - this.mHeaderViewHeight);
            }

        }

        // A negative scroll moves the content down and exposes the header parked above the top
        // edge.
        this.scrollTo(0, -deltaY);
        if(this.mOnHeaderViewRefreshListener != null) {
            this.mOnHeaderViewRefreshListener.onScrollChanged(-deltaY);
        }

        // The arrow and text flip only when the threshold is crossed. STATE_RELEASE is entered once
        // on the way out, and STATE_PULL only on the way back from it.
        if(this.mHeaderViewState != STATE_REFRESH) {
            if(Math.abs(deltaY) >= this.mHeaderViewHeight) {
                if(this.mHeaderViewState != STATE_RELEASE) {
                    this.mHeaderImageView.clearAnimation();
                    this.mHeaderImageView.startAnimation(this.mHeaderImageViewAnimationUp);
                    this.mHeaderTextView.setText(this.mHeaderViewReleaseToRefreshText);
                    this.mHeaderViewState = STATE_RELEASE;
                }
            } else if(Math.abs(deltaY) < this.mHeaderViewHeight && this.mHeaderViewState == STATE_RELEASE) {
                this.mHeaderImageView.clearAnimation();
                this.mHeaderImageView.startAnimation(this.mHeaderImageViewAnimationDown);
                this.mHeaderTextView.setText(this.mHeaderViewPullToRefreshText);
                this.mHeaderViewState = STATE_PULL;
            }
        }

    }

    /**
     * Mirror of pullHeaderView with deltaY negative; division by 3 truncates toward zero, so -100
     * becomes -33.
     */
    private void pullFooterView(int deltaY) {
        this.mPullState = STATE_UP;
        if(this.mFooterViewState != STATE_REFRESH) {
            deltaY /= 3;
        } else {
            if(Math.abs(deltaY) > this.mFooterViewHeight) {
                // Same damping applied to the magnitude, with the sign restored; while refreshing,
                // deltaY already includes the footer's current scroll through mLastScrollY.
                deltaY = -(this.mFooterViewHeight + (Math.abs(deltaY) - this.mFooterViewHeight) * (this.getHeight() / 3 - this.mFooterViewHeight) / (this.getHeight() - this.mFooterViewHeight));
            }

        }

        // Negating the negative deltaY gives a positive scroll that exposes the footer below the
        // bottom edge.
        this.scrollTo(0, -deltaY);
        if(this.mOnFooterViewRefreshListener != null) {
            this.mOnFooterViewRefreshListener.onScrollChanged(-deltaY);
        }

        if(this.mFooterViewState != STATE_REFRESH) {
            // The footer's arrow and text switch on the same threshold rules as the header's.
            if(Math.abs(deltaY) >= this.mFooterViewHeight) {
                if(this.mFooterViewState != STATE_RELEASE) {
                    this.mFooterImageView.clearAnimation();
                    this.mFooterImageView.startAnimation(this.mFooterImageViewAnimationUp);
                    this.mFooterTextView.setText(this.mFooterViewReleaseToRefreshText);
                    this.mFooterViewState = STATE_RELEASE;
                }
            } else if(Math.abs(deltaY) < this.mFooterViewHeight && this.mFooterViewState == STATE_RELEASE) {
                this.mFooterImageView.clearAnimation();
                this.mFooterImageView.startAnimation(this.mFooterImageViewAnimationDown);
                this.mFooterTextView.setText(this.mFooterViewPullToRefreshText);
                this.mFooterViewState = STATE_PULL;
            }
        }

    }

    private void releaseHeaderView() {
        // The state is set before notifying, so isHeaderViewRefresh is already true inside
        // onRefresh and a later release during this refresh only re-snaps the header.
        this.mHeaderViewState = STATE_REFRESH;
        this.scrollTo(0, -this.mHeaderViewHeight);
        if(this.mOnHeaderViewRefreshListener != null) {
            this.mOnHeaderViewRefreshListener.onScrollChanged(-this.mHeaderViewHeight);
        }

        // Clearing the fill-after rotation leaves the arrow upright when resetHeaderView shows it
        // again.
        this.mHeaderImageView.clearAnimation();
        this.mHeaderImageView.setVisibility(View.GONE);
        this.mHeaderProgressBar.setVisibility(View.VISIBLE);
        this.mHeaderTextView.setText(this.mHeaderViewRefreshingText);
        if(this.mOnHeaderViewRefreshListener != null) {
            this.mOnHeaderViewRefreshListener.onRefresh();
        }

    }

    private void releaseFooterView() {
        // Footer counterpart, opening to a positive scroll of the footer's height.
        this.mFooterViewState = STATE_REFRESH;
        this.scrollTo(0, this.mFooterViewHeight);
        if(this.mOnFooterViewRefreshListener != null) {
            this.mOnFooterViewRefreshListener.onScrollChanged(this.mFooterViewHeight);
        }

        this.mFooterImageView.clearAnimation();
        this.mFooterImageView.setVisibility(View.GONE);
        this.mFooterProgressBar.setVisibility(View.VISIBLE);
        this.mFooterTextView.setText(this.mFooterViewRefreshingText);
        if(this.mOnFooterViewRefreshListener != null) {
            this.mOnFooterViewRefreshListener.onRefresh();
        }

    }

    /**
     * Starts a header refresh from code regardless of mode or current state; each call opens the
     * header and calls onRefresh again.
     */
    public void doHeaderViewRefresh() {
        this.releaseHeaderView();
    }

    public void doFooterViewRefresh() {
        this.releaseFooterView();
    }

    private void resetHeaderView() {
        // Back to STATE_RESET, so the next pull past the threshold can start a new refresh.
        this.mHeaderViewState = STATE_RESET;
        this.scrollTo(0, 0);
        if(this.mOnHeaderViewRefreshListener != null) {
            this.mOnHeaderViewRefreshListener.onScrollChanged(0);
        }

        this.mHeaderProgressBar.setVisibility(View.GONE);
        this.mHeaderImageView.setVisibility(View.VISIBLE);
        this.mHeaderTextView.setText(this.mHeaderViewPullToRefreshText);
        // If a gesture has been seen, its latest position becomes the new reference and the stored
        // scroll becomes zero, so a drag still in progress does not jump. mLastMotion is non-null
        // here because both are first set together at ACTION_DOWN.
        if(this.mLastMotionTemp != null) {
            this.mLastMotion.setLocation(this.mLastMotionTemp.getX(), this.mLastMotionTemp.getY());
            this.mLastScrollY = this.getScrollY();
        }

    }

    private void resetFooterView() {
        this.mFooterViewState = STATE_RESET;
        this.scrollTo(0, 0);
        if(this.mOnFooterViewRefreshListener != null) {
            this.mOnFooterViewRefreshListener.onScrollChanged(0);
        }

        this.mFooterProgressBar.setVisibility(View.GONE);
        this.mFooterImageView.setVisibility(View.VISIBLE);
        this.mFooterTextView.setText(this.mFooterViewPullToRefreshText);
        if(this.mLastMotionTemp != null) {
            this.mLastMotion.setLocation(this.mLastMotionTemp.getX(), this.mLastMotionTemp.getY());
            this.mLastScrollY = this.getScrollY();
        }

    }

    /**
     * The owner calls this after onRefresh finishes; until then the header stays open and gestures
     * cannot open the footer.
     */
    public void doHeaderViewRefreshComplete() {
        this.resetHeaderView();
    }

    public void doFooterViewRefreshComplete() {
        this.resetFooterView();
    }

    public boolean isHeaderViewRefresh() {
        return this.mHeaderViewState == STATE_REFRESH;
    }

    public boolean isFooterViewRefresh() {
        return this.mFooterViewState == STATE_REFRESH;
    }

    /**
     * Changes only visibility; pulls stay possible, and because the panel is a ScrollView,
     * findTargetView may now choose it.
     */
    public void showErrorView() {
        if(this.mErrorView != null) {
            this.mErrorView.setVisibility(View.VISIBLE);
        }

    }

    public void hideErrorView() {
        if(this.mErrorView != null) {
            this.mErrorView.setVisibility(View.INVISIBLE);
        }

    }

    public boolean isErrorViewShow() {
        return this.mErrorView != null && this.mErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces the text until resetErrorMessage restores the network error string.
     */
    public void setErrorMessage(String errMsg) {
        if(this.mErrorTextView != null) {
            this.mErrorTextView.setText(errMsg);
        }

    }

    public void resetErrorMessage() {
        if(this.mErrorTextView != null) {
            this.mErrorTextView.setText(this.mErrorViewNoneText);
        }

    }

    public void setErrorImage(int resId) {
        if(this.mErrorImageView != null) {
            this.mErrorImageView.setImageResource(resId);
        }

    }

    /**
     * After removal the field still refers to the panel, so the show and hide methods keep
     * changing a view that is no longer in this frame.
     */
    protected final void removeErrorView() {
        if(this.mErrorView != null) {
            this.removeView(this.mErrorView);
        }

    }

    public void setHeaderTextViewColor(int color) {
        if(this.mHeaderTextView != null) {
            this.mHeaderTextView.setTextColor(color);
        }

    }

    public void setHeaderImageView(int resId) {
        if(this.mHeaderImageView != null) {
            this.mHeaderImageView.setImageResource(resId);
        }

    }

    /**
     * Valid from construction, because the header is measured in the constructor rather than
     * during layout.
     */
    public int getHeaderViewHeight() {
        return this.mHeaderViewHeight;
    }

    /**
     * Not validated: a value outside the MODE_* constants disables both pulls, and a refresh
     * already running is not affected.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnHeaderViewRefreshListener = onRefreshListener;
    }

    public void setOnFooterViewRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnFooterViewRefreshListener = onRefreshListener;
    }

    /**
     * Only gates interception; onTouchEvent itself does not check this flag.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    /**
     * Setting true has the same effect on interception as disabling refresh.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Changes padding only; mHeaderViewHeight keeps its constructor value, so the hidden offset
     * and the refresh threshold do not follow.
     */
    public void setHeaderViewPadding(int left, int top, int right, int bottom) {
        if(this.mHeaderView != null) {
            this.mHeaderView.setPadding(left, top, right, bottom);
        }

    }

    /**
     * Callbacks used by both header and footer; each edge has its own listener slot.
     */
    public interface OnRefreshListener {
        /**
         * Receives the Y given to scrollTo: zero or negative for the header, zero or positive for
         * the footer.
         */
        void onScrollChanged(int scrollY);

        /**
         * Called each time a refresh starts, whether by a release past the threshold or by
         * doHeaderViewRefresh or doFooterViewRefresh.
         */
        void onRefresh();
    }
}
