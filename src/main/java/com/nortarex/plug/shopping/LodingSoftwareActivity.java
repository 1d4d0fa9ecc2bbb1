/*
 * Lists downloadable software names; pressing a row's download button shows a download dialog and
 * relabels that button. initViews finds the ListView, and initData fills the name list and then
 * attaches the adapter. The adapter reads that list on every call, so the list must exist before
 * the adapter is set.
 */
package com.nortarex.plug.shopping;

import android.app.Dialog;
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
 * 用我积分不足
 *下载软件页面
 */
public class LodingSoftwareActivity extends BaseActivity{

	private ListView lv_software;
	private List<String> list;
	private Dialog dialog;
	
    /**
     * Adapter over the list field; each row's position also serves as its item id.
     */
    BaseAdapter adapter = new BaseAdapter() {
		
		public long getItemId(int position) {
			return position;
		}
		
		public Object getItem(int position) {
			return list.get(position);
		}
		
		public int getCount() {
			return list.size();
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled row is supplied; recycled rows are rebound
			// below.
			if(convertView == null){
				convertView = LayoutInflater.from(LodingSoftwareActivity.this).inflate(R.layout.shoppping_item_loading_software, null);
			}
			
			TextView btn = (TextView) convertView.findViewById(R.id.tv_software_name);
			
			btn.setText(list.get(position));
			
			final Button btnLoad = (Button) convertView.findViewById(R.id.btn_software_load);
				
			// The listener is set again on every bind, so a recycled row never keeps a listener
			// from an earlier bind.
			btnLoad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingDialog();
					btnLoad.setText("下载结束");
				}
			});
			return convertView;
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_loading_software);
	}

	@Override
	public void initViews() {
		lv_software = (ListView) findViewById(R.id.lv_software);
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initData() {
		
		
		list = new ArrayList<String>();
		list.add("HMA");
		list.add("陶医TV");
		list.add("健康中心");
		list.add("陶医手机版");
		lv_software.setAdapter(adapter);
		
	}
	
    /**
     * Builds a new Dialog on each call and stores it in the dialog field, replacing any earlier
     * reference.
     */
    public void loadingDialog(){
    		/**
    		 * new 一个Dialog，并且配置dialog样式
    		 */
    		dialog = new Dialog(this, R.style.CustomDialogs);
    		/**
    		 * 给dialog设置view样式
    		 */
    		dialog.setContentView(R.layout.shoppping_dialog_load_sotfw);
    		/**
    		 * 恩，显示出来
    		 */
    		dialog.show();
    }

}
