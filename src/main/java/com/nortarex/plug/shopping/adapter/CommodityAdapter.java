/*
 * Fills one product cell from a CommodityInfo. The thumbnail comes from AsyncLoadImage, either at
 * once when it returns a drawable or later through the callback. The name, price, points discount
 * and unit go into text views, so the cell passed in must contain all five ids.
 */
package com.nortarex.plug.shopping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.nortarex.plug.common.http.AsyncLoadImage;
import com.nortarex.plug.shopping.entities.CommodityInfo;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * 商品格子：缩略图、名称、价格、积分优惠、单位
 */
public class CommodityAdapter extends EasyBaseAdapter<CommodityInfo> {
	/**
	 * A single loader per adapter, shared by every cell it fills.
	 */
	private AsyncLoadImage asyncLoadImage = new AsyncLoadImage();

	public CommodityAdapter(Context context, List<CommodityInfo> list,
			int layoutid) {
		super(list, layoutid, context);
	}

	@Override
	public View getView(View convertView, CommodityInfo info) {
		ImageView comm_image = (ImageView) convertView.findViewById(R.id.comm_image);
		String imageUrl = info.getImageUrl();
		// 异步加载缩略图，回调时格子可能已被复用，按 tag 判断
		comm_image.setTag(imageUrl);
		// The URL was stored as the tag just before, so it records which image this cell wants
		// now. A late callback for a cell that has since been reused for another product sees a
		// different tag and is dropped.
		Drawable cannedImage = asyncLoadImage.loadDrawable(imageUrl, comm_image, new AsyncLoadImage.ImageCallback2() {
			@Override
			public void imageLoad(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				if (imageUrl.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		// When nothing is returned at once, a placeholder is shown until the callback sets the
		// image.
		if (cannedImage == null) {
			comm_image.setImageResource(R.drawable.image_bg00);
		} else {
			comm_image.setImageDrawable(cannedImage);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.tvPrice)).setText(info.getPrice());
		((TextView) convertView.findViewById(R.id.tvContent)).setText(info.getIntegral());
		((TextView) convertView.findViewById(R.id.tvUnit)).setText(info.getUnit());
		return convertView;
	}
}
