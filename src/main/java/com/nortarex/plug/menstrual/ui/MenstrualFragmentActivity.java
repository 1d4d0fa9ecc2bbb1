/*
 * Base activity that hosts one fragment at a time in a container and keeps a back history of
 * fragment classes. switchFragment records each fragment by its class, keeping at most one entry
 * per class and moving a re-shown class to the end of the history; onBack pops the last class and
 * redisplays the one before it. Each switch or back step also swaps the title bar above the
 * container for the shown fragment's title layout. Subclasses supply the layouts, and their
 * initData picks the first fragment.
 */
package com.nortarex.plug.menstrual.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.nortarex.plug.menstrual.MenstrualManager;
import com.syratec.www.hma.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class MenstrualFragmentActivity extends FragmentActivity {
	
	/**
	 * fragments and tags hold the same classes: tags gives the order, fragments the instance for
	 * each class.
	 */
	private Map<Class,BaseFragment> fragments = new HashMap<Class,BaseFragment>();
	private LinkedList<Class> tags = new LinkedList<Class>();
	protected BaseFragment currentFragment;
	protected FrameLayout titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are handed up: the fragments take this activity in their constructors,
		// so the framework could not re-create them after a rotation or restart, and initData
		// shows a new one anyway.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// titleView is looked up before the init hooks so setTitleView can use it as soon as
		// initData switches in a fragment.
		titleView = (FrameLayout) findViewById(R.id.above);
		initViews();
		initListeners();
		initData();
	}
	
	protected abstract int getLayoutId();
	
	protected abstract void initViews();
	
	protected abstract void initListeners();
	
	/**
	 * Fragment需要切换到的布局ID
	 */
	protected abstract int getFramentViewId();
	/**
	 * 初始化,确定需要显示的fragment并设置为当前fragment
	 */
	protected abstract void initData();
	
	/**
	 * 切换fragment.
	 * 如果同类的fragment已经显示过,先移除旧的那个;
	 * 然后装载传入的fragment
	 */
	public void switchFragment(BaseFragment fragment){
		// currentFragment is set before setTitleView because that method calls initTitleView on
		// it.
		currentFragment = fragment;
		setTitleView(currentFragment.getTitleViewLayout());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Class cClass = fragment.getClass();
		// Example: showing A, B, then A again leaves tags as B, A, so back then shows B.
		if (null != fragments.get(cClass)) {
			int index = tags.indexOf(cClass);
			tags.remove(index);
			transaction.remove(fragments.get(cClass));
		}
		fragments.put(cClass, fragment);
		tags.add(cClass);
		transaction.replace(getFramentViewId(), currentFragment).commit();
	}
	
	/**
	 * 如果可以返回到上一个fragment,就返回并显示上一个fragment,返回true
	 * 如果不能,就返回false.请直接关闭activity
	 */
	protected boolean onBack(){
		// With one class or none left there is nothing to go back to, and the caller is expected
		// to close the activity.
		if (1 >= tags.size()) {
			return false;
		}
		Class cClass = tags.removeLast();
		fragments.remove(cClass);
		// The previous class's instance is reused as it was stored, not created anew.
		currentFragment = fragments.get(tags.getLast());
		setTitleView(currentFragment.getTitleViewLayout());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(getFramentViewId(),currentFragment).commit();
		return true;
	}
	
	private void setTitleView(int layout){
		titleView.removeAllViews();
		// Inflating with no parent drops the root's layout params; addView then gives the title
		// full width and wrap-content height.
		View view = this.getLayoutInflater().inflate(layout, null);
		titleView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		currentFragment.initTitleView();
	}
	
	public FrameLayout getTitleView(){
		return titleView;
	}
	
	public MenstrualManager getMenstrualManager(){
		return MenstrualManager.getInstance(getApplication());
	}
}
