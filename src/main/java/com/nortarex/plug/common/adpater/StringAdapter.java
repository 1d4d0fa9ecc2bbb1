/*
 * EasyBaseAdapter for plain strings: the caller names both the row layout and the TextView id
 * inside it.
 */
package com.nortarex.plug.common.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one String per row, in the TextView textViewId of the row layout resourceId.
 */
public class StringAdapter extends EasyBaseAdapter<String> {
    private int textViewId;

    public StringAdapter(Context context, List<String> data, int resourceId, int textViewId) {
        super(data, resourceId, context);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(View convertView, String t) {
        // textViewId must exist in the resourceId layout, or findViewById returns null and setText
        // throws.
        TextView textView = (TextView) convertView.findViewById(textViewId);
        textView.setText(t);
        return convertView;
    }
}
