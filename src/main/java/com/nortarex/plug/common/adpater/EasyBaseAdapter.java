/*
 * Generic list adapter: the framework's getView reuses the recycled row or inflates resourceId,
 * then hands the row and the item at that position to the subclass's getView(View, T), which binds
 * and returns it. The list is held by reference, and getCount and getItem read it directly.
 */
package com.nortarex.plug.common.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a List<T>: a row of layout resourceId is inflated when no recycled view is
 * offered, and the subclass binds one item to it in getView(View, T).
 */
public abstract class EasyBaseAdapter<T> extends BaseAdapter {
    /**
     * Subclasses may assign this directly, but only setData also notifies the ListView.
     */
    protected List<T> data;
    protected int resourceId;
    protected Context context;

    public EasyBaseAdapter(List<T> data, int resourceId, Context context) {
        this.data = data;
        this.resourceId = resourceId;
        this.context = context;
    }

    /**
     * Replaces the shown list and refreshes the view.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the row's XML layout params without
            // adding the view, because the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(resourceId, parent, false);
        }
        return getView(convertView, getItem(position));
    }

    /**
     * Binds item t to the row view convertView and returns it.
     */
    public abstract View getView(View convertView, T t);
}
