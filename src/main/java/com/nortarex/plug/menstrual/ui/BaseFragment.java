/*
 * Base for the fragments hosted by MenstrualFragmentActivity. onCreateView inflates the layout
 * from getLayoutId, then calls initViews with the inflated root and then initListeners, so
 * subclasses can bind listeners to views they stored in initViews. initTitleView fills the
 * activity's shared title view with getTitle and makes its back button call the activity's
 * onBackPressed; onCreateView does not call it.
 */
package com.nortarex.plug.menstrual.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syratec.www.hma.R;

public abstract class BaseFragment extends Fragment{
	protected MenstrualFragmentActivity activity;

	protected View titleView;

	public BaseFragment(MenstrualFragmentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		 View view = inflater.inflate(getLayoutId(), container,false);
		 // initViews must run before initListeners, because subclasses attach listeners to the
		 // views that initViews stores.
		 initViews(view);
		 initListeners();
		 return view;
	}
	
	/**
	 * 初始化TitleView
	 */
	protected void initTitleView() {
		titleView = activity.getTitleView();
		TextView titleTv = (TextView)titleView.findViewById(R.id.tvTitle);
		titleTv.setText(getTitle());
		// 设置返回监听
		View backBtn = titleView.findViewById(R.id.btnBack);  
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
	}
	

	/**
	 * @return 标题
	 */
	public abstract String getTitle();

	/**
	 * 
	 * @return titleView的layoutid
	 */
	public abstract int getTitleViewLayout();
	
	/**
	 * @return 布局的layoutid
	 */
	public abstract int getLayoutId();
	
	/**
	 * 初始化View
	 */
	public abstract void initViews(View view);
	
	/**
	 * 初始化监听
	 */
	public abstract void initListeners();
	

	
}
