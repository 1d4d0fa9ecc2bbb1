/*
 * Adapter over SearchEntity rows in item_search_view: each bind looks up the three TextViews again
 * and fills title, description and date, reusing recycled rows. The list is held by reference, so
 * the caller must call notifyDataSetChanged after changing it.
 */
package com.nortarex.plug.common.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.plug.common.SearchEntity;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * 文章搜索结果列表适配器。getItem returns the article's url, which SearchActivity opens in
 * WebActivity.
 */
public class SearchViewAdapter extends BaseAdapter {
    private Context context;
    private List<SearchEntity> list;

    public SearchViewAdapter(Context context, List<SearchEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the url string rather than the entity, so getItemAtPosition in a click listener
        // yields the address directly.
        return list.get(position).getUrl();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until the three setText calls below overwrite them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_view, parent, false);
        }
        SearchEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(entity.getDescription());
        ((TextView) convertView.findViewById(R.id.date)).setText(entity.getDate());
        return convertView;
    }
}
