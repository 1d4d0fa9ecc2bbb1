/*
 * Feeds a list of strings to an AdapterView, one report_ref_item row per string with the string
 * shown in its ref TextView; count and items come straight from the list given to the constructor.
 */
package com.nortarex.plug.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syratec.www.hma.R;

import java.util.List;

public class RefAdapter extends BaseAdapter {
    private List<String> refs;
    private Context context;

    public RefAdapter(Context context, List<String> refs) {
        this.context=context;
        this.refs=refs;
    }

    @Override
    public int getCount() {
        return refs.size();
    }

    @Override
    public String getItem(int i) {
        return refs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String item=refs.get(i);
        // A new row is inflated on every call and the recycled view argument is not reused, so
        // each row is built from scratch.
        view=LayoutInflater.from(context).inflate(R.layout.report_ref_item,null);
        TextView ref=(TextView)view.findViewById(R.id.ref);
        ref.setText(item);
        return view;
    }

}
