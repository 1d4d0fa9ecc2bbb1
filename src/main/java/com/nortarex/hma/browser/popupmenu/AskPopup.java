/*
 * Shows a full-screen, focusable popup anchored to the activity's decor view and slides its inner
 * panel in with a 200 ms animation. It closes by running a hide animation, and that animation's
 * end listener dismisses the window. The canHide flag is shared by the back-key listener and the
 * hide listener, so a back press made while a hide is running does not start it again. hideMenu
 * has an effect only after showMenuPopWin has put a window on screen.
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
import android.widget.RelativeLayout;

import com.syratec.www.hma.R;

public class AskPopup {

	private Activity activity;
	private PopupWindow popWin;
	private View layout;


	private Animation showAnim;
	private Animation hideAnim;
	/**
	 * Becomes false when a hide animation starts and true again 10 ms after it ends; only the
	 * back-key path reads it.
	 */
	private boolean canHide = true;

	private RelativeLayout pop_layout;
	private RelativeLayout bottom_layout;

	public AskPopup(Activity a) {
		activity = a;
		init();
	}

	/**
	 * Both animations are loaded once per instance and reused on every show. fillAfter keeps the
	 * panel in its hidden end state during the 10 ms before dismissal.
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
		// The inflated layout is kept across shows, so the listeners set below replace the
		// previous ones; each call still builds a new PopupWindow.
		if (layout == null) {
			layout = View.inflate(activity, R.layout.popup_window_reservation, null);
		}
		// The popup is focusable and fills the parent, so the layout under it receives the key and
		// touch events the listeners below use.
		popWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWin.setOutsideTouchable(true);
		popWin.setAnimationStyle(R.style.menuAnimBottom);
		popWin.showAsDropDown(activity.getWindow().getDecorView(), posX, posY);

		View menusView = layout.findViewById(R.id.ask_main);
		menusView.startAnimation(showAnim);
		// The panel is at least a fifth of the display height; for example, a 1920 px display
		// gives 384 px.
		int pheight = activity.getWindowManager().getDefaultDisplay().getHeight();
		menusView.setMinimumHeight(pheight / 5);
		// Resets the flag so the first back press on this show starts a hide, whatever state an
		// earlier hide left.
		canHide = true;

		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A release or cancel that reaches the layout starts the hide; returning false
				// leaves the event unconsumed.
				if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					menusView.startAnimation(hideAnim);
				}
				return false;
			}
		});

		layout.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to key-down makes one press start one hide, not a second one on
				// key-up.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (canHide) {
						menusView.startAnimation(hideAnim);
					}
				}
				return false;
			}
		});
	}

	public void hideMenu() {
		if (popWin != null && popWin.isShowing()) {
			View menusView = layout.findViewById(R.id.ask_main);
			menusView.startAnimation(hideAnim);
		}
	}

	/**
	 * Ties the end of the hide animation to dismissal of the window.
	 */
	private AnimationListener hideAnimationListener = new AnimationListener() {
		public void onAnimationStart(Animation arg0) {
			canHide = false;
		}

		public void onAnimationRepeat(Animation arg0) {

		}

		public void onAnimationEnd(Animation arg0) {
			// Dismissal runs 10 ms later through a Handler on the callback thread's looper;
			// isShowing skips it if the window has already closed.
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
