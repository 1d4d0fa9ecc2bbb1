/*
 * An EditText that treats its right compound drawable as a clear button and its left one as an
 * action icon. init captures both drawables, then wires three listeners. A touch listener detects
 * taps on either icon, a text watcher shows the right icon only while there is text, and a focus
 * listener reapplies that rule. A Listerner set through setChangeListener hears taps and content
 * changes.
 */
package com.nortarex.plug.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 自定义输入框控件
 */
public class SuperEditText extends EditText {
	/**
	 * 默认值
	 */

	public String defaultValue = "";
	Drawable imgR = null;
	Drawable imgL = null;
	public Handler h;
	private Listerner listener;

	public OnTouchListener touchlistener;

	public SuperEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SuperEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SuperEditText(Context context) {
		super(context);
		init(context);
	}

	void init(final Context context) {
		if (getCompoundDrawables() == null || getCompoundDrawables().length == 0) {
			return;
		}
		// Slots 0 and 2 hold the left and right drawables. They are kept here so the right one can
		// be removed and restored later.
		imgR = getCompoundDrawables()[2];
		imgL = getCompoundDrawables()[0];
		if (getText().toString().equals(""))
			removeClearButton();
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText et = SuperEditText.this;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A tap hits the right icon when the up event lies within its intrinsic width
					// of the right padding edge. Example: width 600, padding 20, icon 48 gives x >
					// 532. rClick fires before the text is cleared, and setText("") then reports
					// contentChange with an empty string.
					if (imgR != null && event.getX() > et.getWidth() - et.getPaddingRight() - imgR.getIntrinsicWidth()) {
						if(listener != null) listener.rClick();
						setText("");
						manageClearButton();
					}
					// The left icon's hit area is the left padding plus its intrinsic width. A tap
					// there reports lClick and hides the soft keyboard.
					if (imgL != null && event.getX() < et.getPaddingLeft() + imgL.getIntrinsicWidth()){
						if(listener != null) listener.lClick();
						hideInput(context,et);
					}
				}
				// Returning false lets EditText's own touch handling, such as cursor placement and
				// focus, continue.
				return false;
			}
		});

		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				manageClearButton();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				manageClearButton();
				if(listener != null) listener.contentChange(getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		});
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus while empty shows the right icon. Every other focus change falls
				// back to manageClearButton, which hides the icon when the text is empty.
				if (hasFocus && getText().toString().equals(""))
					addClearButton();
				else {
					manageClearButton();
				}

			}
		});

	}

	void manageClearButton() {
		if (getText().toString().equals("")) {
			removeClearButton();
		} else {
			addClearButton();
		}
	}

	void addClearButton() {
		// Keeps the current left, top and bottom drawables and swaps only the right slot;
		// removeClearButton puts null there instead of imgR.
		this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1],
				imgR, this.getCompoundDrawables()[3]);
	}

	void removeClearButton() {
		this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1],
				null, this.getCompoundDrawables()[3]);
	}

	public Handler getH() {
		return h;
	}

	public void setH(Handler h) {
		this.h = h;
	}

	public void setChangeListener(Listerner listener) {
		this.listener = listener;
	}

	@SuppressLint("NewApi")
	public static void hideInput(Context ctx, EditText et) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so it has effect only while the field is attached to a
		// window.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public interface Listerner{
		void contentChange(String content);
		void rClick();
		void lClick();
	}
	
}
