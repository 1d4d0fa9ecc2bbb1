/*
 * Shows a shopping cart as a list of six fixed entry names, each with a delete button. `initData`
 * fills `list` and attaches the adapter, so it depends on `initViews` having found the list view
 * first.
 */
package com.nortarex.plug.shopping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * 
 */
public class ShoppingCartActivity extends BaseActivity{
	List<String> list;
	ListView listview_shop_cart;

	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_cart);
	}

	@Override
	public void initViews() {
		
		listview_shop_cart=(ListView) findViewById(R.id.listview_shop_cart);
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initData() {
		list=new ArrayList<String>();
		list.add("福建医科大学附属口腔医院洗...1");
		list.add("福建医科大学附属口腔医院洗...2");
		list.add("福建医科大学附属口腔医院洗...3");
		list.add("福建医科大学附属口腔医院洗...4");
		list.add("福建医科大学附属口腔医院洗...5");
		list.add("福建医科大学附属口腔医院洗...6");
		listview_shop_cart.setAdapter(adapter);
		
	}
	/**
	 * The adapter reads `list` at call time, so it can be built before `initData` fills the list,
	 * but it must not be queried until then.
	 */
	BaseAdapter adapter=new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Rows are inflated only when no recycled view is given; the text and delete
				// listener are rebound on every call.
				convertView=LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.shoppping_item_cart, null);
			}
			TextView btn=(TextView) convertView.findViewById(R.id.tv_shop_name);
			btn.setText(list.get(position));

			Button del=(Button) convertView.findViewById(R.id.btn_del);
			del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// `position` is captured when the row is bound. `notifyDataSetChanged` rebinds
					// the rows, so deleting row 1 of 6 leaves 5 rows, and the later rows move up
					// with refreshed positions.
					list.remove(position);
					adapter.notifyDataSetChanged();
					
				}
				
			});
			
			
			return convertView;
		}
	};

}
