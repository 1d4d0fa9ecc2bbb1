// Stand-in for the AndBase library's AbPullToRefreshGridView, written from this app's calls
// (ShopHomeActivity, layout shoppping_view_page1); AndBase is not served by any registry.
// Built on the app's own pull-to-refresh group (RefreshGroup) with a GridView added in code:
// pulling down runs the refresh item, pulling up runs the scroll item, both through AbHttpQueue.
package com.ab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ab.net.AbHttpItem;
import com.ab.net.AbHttpQueue;
import com.nortarex.hma.browser.RefreshGroup;

public class AbPullToRefreshGridView extends RefreshGroup {

    private GridView mGridView;
    private BaseAdapter mAdapter;
    private AbHttpItem mRefreshItem;
    private AbHttpItem mScrollItem;

    public AbPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridView = new GridView(context);
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_BOTH);
        setOnHeaderViewRefreshListener(new OnRefreshListener() {
            @Override
            public void onScrollChanged(int scrollY) {
            }

            @Override
            public void onRefresh() {
                AbHttpQueue.getInstance().downloadBeforeClean(mRefreshItem);
            }
        });
        setOnFooterViewRefreshListener(new OnRefreshListener() {
            @Override
            public void onScrollChanged(int scrollY) {
            }

            @Override
            public void onRefresh() {
                AbHttpQueue.getInstance().downloadBeforeClean(mScrollItem);
            }
        });
    }

    public GridView getGridView() {
        return mGridView;
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mGridView.setAdapter(adapter);
    }

    public void setRefreshItem(AbHttpItem item) {
        mRefreshItem = item;
    }

    public void setScrollItem(AbHttpItem item) {
        mScrollItem = item;
    }

    /** Shows the refreshed data and puts the header away. */
    public void onRefreshComplete() {
        mAdapter.notifyDataSetChanged();
        doHeaderViewRefreshComplete();
    }

    /** Shows the loaded data when there is any (count > 0) and puts the footer away. */
    public void onScrollComplete(int count) {
        if (count > 0) {
            mAdapter.notifyDataSetChanged();
        }
        doFooterViewRefreshComplete();
    }
}
