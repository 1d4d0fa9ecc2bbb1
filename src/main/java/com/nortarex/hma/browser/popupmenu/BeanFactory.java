/*
 * Static factory that builds a fresh MoreMenuPopup or AskPopup for the given activity on every
 * call, caching nothing.
 */
package com.nortarex.hma.browser.popupmenu;

import android.app.Activity;

public class BeanFactory {
	private static MoreMenuPopup menuPopup;
	private static AskPopup askPopup;
	/** 每次创建新的 MenuPopup 对象 */
	public synchronized static MoreMenuPopup getMenuPopup(Activity a){
		return new MoreMenuPopup(a);
	}
	public synchronized static AskPopup getAskPopup(Activity a){
		return new AskPopup(a);
	}
}
