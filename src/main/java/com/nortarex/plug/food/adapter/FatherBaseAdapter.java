/*
 * Passes 0 as the layout id to EasyBaseAdapter together with the data and context, so the subclass
 * alone decides the real layout.
 */
package com.nortarex.plug.food.adapter;

import android.content.Context;

import com.nortarex.plug.common.adpater.EasyBaseAdapter;

import java.util.List;

/**
 * The food screens' form of {@link EasyBaseAdapter}: the subclass sets resourceId after the
 * constructor.
 */
public abstract class FatherBaseAdapter<T> extends EasyBaseAdapter<T> {

    public FatherBaseAdapter(List<T> data, Context context) {
        super(data, 0, context);
    }
}
