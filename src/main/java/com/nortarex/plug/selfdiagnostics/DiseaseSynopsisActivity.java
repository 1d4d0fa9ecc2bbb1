/*
 * Shows one disease's synopsis. initData reads a Bundle stored under "mybundle" in the launching
 * Intent: its "disease" string becomes the title, and its "data" string list fills a grid through
 * the inner adapter. The content text is a fixed HTML paragraph. initData uses the views found in
 * initViews, so it must run after them.
 */
package com.nortarex.plug.selfdiagnostics;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.hma.browser.MyAppApplication;
import com.syratec.www.hma.R;

import java.util.List;

public class DiseaseSynopsisActivity extends BaseActivity{
	private GridView gridView_disease;
	private List<String> listre;
	private TextView tv_disease_title;
	private TextView tv_disease_content;
	@Override
	public void setContentView() {
		setContentView(R.layout.selfdiagnostics_disease_synopsis);
		
	}

	@Override
	public void initViews() {
		tv_disease_title=(TextView)findViewById(R.id.tv_disease_title);
		tv_disease_content=(TextView)findViewById(R.id.tv_disease_content);
		gridView_disease=(GridView)findViewById(R.id.gridView_disease);
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initData() {
		// The launching Intent must carry this bundle, with a string list under "data" and the
		// disease name under "disease".
		Bundle mybundle=getIntent().getBundleExtra("mybundle");
		listre=mybundle.getStringArrayList("data");
		String chname=mybundle.getString("disease");
		// A full-width colon is appended to the title; if "disease" is absent, getString gives
		// null and the concatenation shows the word null.
		tv_disease_title.setText(chname+"：");
		// HTML collapses ordinary spaces, so runs of &nbsp; are used to indent the start of each
		// paragraph.
		tv_disease_content.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;支原体肺炎是肺炎支原体引起的急性呼吸道感染伴肺炎，过去称为“原发性非典型肺炎”的病原体中，肺炎支原体最为常见。可引起流行，约占各种肺炎的10%，严重的支原体肺炎也可导致死亡。<br/>&nbsp;&nbsp;&nbsp;&nbsp;主要发病机理：肺炎支原体在发病前2～3天直至病愈数周，皆可在呼吸道分泌物中发现。它通过接触感染，长在纤毛上皮之间，不侵入肺实质，其细胞膜上有神经氨酸受体，可吸附于宿主的呼吸道上皮细胞表面，抑制纤毛活动和破坏上皮细胞，同时产生过氧化氢进一步引起局部组织损伤。其致病性可能与患者对病原体或其代谢产物的过敏反应有关。感染后引起体液免疫，大多成年人血清中都已存在抗体，所以很少发病。"));
		// Each grid cell comes from the item layout, and its textv_Disease view shows one string
		// of listre, in list order.
		gridView_disease.setAdapter(new MySynopsisAdapter(R.id.textv_Disease,listre,R.layout.selfdiagnostics_item_disease_synopsis));
	}
	
	/**
	   * 每项只设置一个文字控件的数据适配器
	   */
	  private final class MySynopsisAdapter extends BaseAdapter {
	    /**
	     * Held by reference, so the grid shows whatever the caller's list holds when it asks for
	     * rows.
	     */
	    List<String> items;
	    int layoutid;
	    int textViewId;

	    /**
	     * @param textViewId
	     *            布局中需要设置文字控件的id
	     * @param liststr
	     *            所有需要设置的数据集合
	     * @param layoutid
	     *            每项的布局文件id
	     */
	    public MySynopsisAdapter(int textViewId, List<String> liststr, int layoutid) {
	      this.textViewId = textViewId;
	      this.items = liststr;
	      this.layoutid = layoutid;
	    }

	    @Override
	    public long getItemId(int arg0) {
	      // Uses the position itself as the row id.
	      return arg0;
	    }

	    @Override
	    public Object getItem(int arg0) {
	      return items.get(arg0);
	    }

	    @Override
	    public int getCount() {
	      return items.size();
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      View view = null;
	      // Reuses a recycled row when the grid offers one, so inflation happens only for new
	      // slots. Inflating with a null parent means the item root's layout params from XML are
	      // not applied.
	      if (convertView == null) {
	        view = LayoutInflater.from(MyAppApplication.context).inflate(layoutid, null);
	      } else {
	        view = convertView;
	      }
	      // Looked up on every bind, since no view holder is kept.
	      TextView tv = (TextView) view.findViewById(textViewId);
	      tv.setText(items.get(position));
	      return view;
	    }
	  }

}
