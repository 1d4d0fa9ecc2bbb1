/*
 * A dialog that places itself next to another on-screen view in one of four directions, shifted by
 * an optional offset. init sets the content and registers a pre-draw listener. On the first
 * pre-draw, once the content has been measured, the listener picks the layout params for the
 * current direction and applies them a single time, guarded by hasMeasured. Call setDirection and
 * setOffset before that first draw for them to take effect.
 */
package com.nortarex.plug.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class MapLocationDialog extends Dialog {

	// 偏离方向
	public static final int BELOW = 0;
	public static final int ABOVE = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	// 手机屏幕宽高
	private int screenW;
	private int screenH;

	// 方向、偏移量
	private int direction = BELOW;
	private int offsetX;
	private int offsetY;

	private View viewSelf;// 弹出显示的对话框内容
	private View viewOther;// 触发弹出对话框的Map标记
	private boolean hasMeasured;// 标志是否已经测量

	public MapLocationDialog(Context context, int theme) {
		super(context, theme);
	}

	public void init(View viewSelf, View viewOther, int screenW, int screenH) {
		setContentView(viewSelf);
		this.viewSelf = viewSelf;
		this.viewOther = viewOther;
		this.screenW = screenW;
		this.screenH = screenH;
		hasMeasured = false;

		// setContentView()执行后并不会立即测量。
		ViewTreeObserver vto = viewSelf.getViewTreeObserver();
		vto.addOnPreDrawListener(listener);// 注册监听器
	}

	private ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
		public boolean onPreDraw() {
			// Only the first pre-draw after init repositions the dialog. Later draws skip the
			// calculation, so direction or offset changes are ignored until init runs again.
			if (!hasMeasured) {
				hasMeasured = true;
				WindowManager.LayoutParams params;
				switch (direction) {
				case BELOW:
					params = getParamsBelow();
					break;
				case ABOVE:
					params = getParamsAbove();
					break;
				case LEFT:
					params = getParamsLeft();
					break;
				case RIGHT:
					params = getParamsRight();
					break;
				// Any direction other than the four constants falls back to the BELOW placement.
				default:
					params = getParamsBelow();
					break;
				}
				getWindow().setAttributes(params);
			}
			// Returning true lets the current draw go ahead.
			return true;
		}
	};

	private WindowManager.LayoutParams getParamsBelow() {
		int h = viewSelf.getMeasuredHeight();
		int w = viewSelf.getMeasuredWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int[] location = new int[2];
		viewOther.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Window x and y are treated as offsets from the screen centre, hence half the screen size
		// is subtracted. This centres the dialog horizontally on the other view. Example: screenW
		// 1080, view x 500 and width 80, dialog width 300 gives 500 - 540 + 150 - 110 = 0. The
		// dialog centre is then 540, the view's centre.
		params.x = x - screenW / 2 + w / 2 + (viewOther.getWidth() - w) / 2
				+ offsetX;
		// This puts the dialog's top edge at the other view's vertical middle. Example: screenH
		// 1920, view y 900 and height 60, dialog height 200 gives 900 - 960 + 30 + 100 = 70. The
		// top is then 960 + 70 - 100 = 930, which is 900 + 30.
		params.y = y - screenH / 2 + viewOther.getHeight() / 2 + h / 2
				+ offsetY;
		return params;
	}

	// direction == ABOVE
	private WindowManager.LayoutParams getParamsAbove() {
		int h = viewSelf.getMeasuredHeight();
		int w = viewSelf.getMeasuredWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int[] location = new int[2];
		viewOther.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		params.x = x - screenW / 2 + w / 2 + (viewOther.getWidth() - w) / 2
				+ offsetX;
		// Centring the dialog half its height above the view's top puts its bottom edge on that
		// top.
		params.y = y - screenH / 2 - h / 2 + offsetY;
		return params;
	}

	// direction == LEFT
	private WindowManager.LayoutParams getParamsLeft() {
		int w = viewSelf.getMeasuredWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int[] location = new int[2];
		viewOther.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// The dialog's right edge lands on the other view's left edge, and its vertical centre on
		// that view's middle.
		params.x = x - screenW / 2 - w / 2 + offsetX;
		params.y = y - screenH / 2 + viewOther.getHeight() / 2 + offsetY;
		return params;
	}

	// direction == RIGHT
	private WindowManager.LayoutParams getParamsRight() {
		int w = viewSelf.getMeasuredWidth();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int[] location = new int[2];
		viewOther.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// The dialog's left edge lands on the other view's right edge, since its centre sits half
		// its own width past that edge.
		params.x = x - screenW / 2 + w / 2 + viewOther.getWidth() + offsetX;
		params.y = y - screenH / 2 + viewOther.getHeight() / 2 + offsetY;
		return params;
	}

	// 获取Window的状态栏高度
	public int getStateBar() {
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible display frame is the height taken by the status bar.
		int statusBarHeight = frame.top;
		return statusBarHeight;
	}

	/** dip单位  转换px像素*/
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
		// 9 dip at density 1.5 gives 13.5 + 0.5 = 14.
		return (int) (dipValue * scale + 0.5f);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
	
}
