/*
 * Shows a full-screen, focusable menu popup over the activity's decor view and animates the
 * common_main panel in over 200 ms. It closes through a hide animation whose end listener
 * dismisses the window 10 ms later. The canHide flag, shared by the back-key listener and the hide
 * listener, stops a back press during a running hide from restarting it. hideMenu does nothing
 * until showMenuPopWin has put a window on screen.
 */
package com.nortarex.hma.browser.popupmenu;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.syratec.www.hma.R;

public class MoreMenuPopup {

	private Activity activity;
	private PopupWindow popWin;
	private View layout;


	private Animation showAnim;
	private Animation hideAnim;
	/**
	 * False from the start of a hide animation until 10 ms after it ends; it is read only on a
	 * back-key press.
	 */
	private boolean canHide = true;

	public MoreMenuPopup(Activity a) {
		activity = a;
		init();
	}

	/**
	 * The animations are built once per instance; fillAfter holds the panel hidden until the
	 * window is dismissed.
	 */
	private void init() {
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
		showAnim.setDuration(200);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		hideAnim.setDuration(200);
		hideAnim.setFillAfter(true);
		hideAnim.setAnimationListener(hideAnimationListener);
	}

	public void showMenuPopWin(int posX, int posY) {
		// The layout is inflated once and reused, so each show replaces the previous listeners
		// while creating a new PopupWindow.
		if (layout == null) {
			layout = View.inflate(activity, R.layout.popup_window_menus, null);
		}
		// Focusable and match-parent, so the layout gets the back key and the touches the
		// listeners rely on.
		popWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWin.setOutsideTouchable(true);
		popWin.setAnimationStyle(R.style.menuAnimBottom);
		popWin.showAsDropDown(activity.getWindow().getDecorView(), posX, posY);

		View menusView = layout.findViewById(R.id.common_main);
		menusView.startAnimation(showAnim);
		// Sets a minimum panel height of one fifth of the display, for example 1280 px gives 256
		// px.
		int pheight = activity.getWindowManager().getDefaultDisplay().getHeight();
		menusView.setMinimumHeight(pheight / 5);
		// Re-arms back-key hiding for this show.
		canHide = true;

		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release or cancel reaching the layout starts the hide; returning false does
				// not consume the event.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					menusView.startAnimation(hideAnim);
				}
				return false;
			}
		});

		layout.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key-down only, so one back press starts one hide.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (canHide) {
						menusView.startAnimation(hideAnim);
					}
				}
				return false;
			}
		});
	}

	/**
	 * Starts the hide only while a window is showing; the actual dismissal follows when the
	 * animation ends.
	 */
	public void hideMenu() {
		if (popWin != null && popWin.isShowing()) {
			View menusView = layout.findViewById(R.id.common_main);
			menusView.startAnimation(hideAnim);
		}
	}

	private AnimationListener hideAnimationListener = new AnimationListener() {
		public void onAnimationStart(Animation arg0) {
			canHide = false;
		}

		public void onAnimationRepeat(Animation arg0) {

		}

		// The Handler is bound to the looper of the thread running the callback; the isShowing
		// check skips a window that has already closed.
		public void onAnimationEnd(Animation arg0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					canHide = true;
					if (popWin != null && popWin.isShowing()) {
						popWin.dismiss();
					}
				}
			}, 10);
		}
	};
}
