package com.nortarex.plug.shopping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.plug.common.http.AsyncLoadImage;
import com.nortarex.plug.shopping.entities.CommodityInfo;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * 商品格子：缩略图、名称、价格、积分优惠、单位
 */
public class CommodityAdapter extends BaseAdapter {
	private Context context;
	private List<CommodityInfo> list;
	private int layoutid;
	private AsyncLoadImage asyncLoadImage = new AsyncLoadImage();

	public CommodityAdapter(Context context, List<CommodityInfo> list,
			int layoutid) {
		this.context = context;
		this.list = list;
		this.layoutid = layoutid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutid, null);
			holder.comm_image = (ImageView) convertView.findViewById(R.id.comm_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvUnit = (TextView) convertView.findViewById(R.id.tvUnit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommodityInfo info = list.get(position);
		String imageUrl = info.getImageUrl();
		// 异步加载缩略图，回调时格子可能已被复用，按 tag 判断
		holder.comm_image.setTag(imageUrl);
		Drawable cannedImage = asyncLoadImage.loadDrawable(imageUrl, holder.comm_image, new AsyncLoadImage.ImageCallback2() {
			@Override
			public void imageLoad(Drawable imageDrawable, ImageView imageView, String imageUrl) {
				if (imageUrl.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cannedImage == null) {
			holder.comm_image.setImageResource(R.drawable.image_bg00);
		} else {
			holder.comm_image.setImageDrawable(cannedImage);
		}
		holder.tvName.setText(info.getName());
		holder.tvPrice.setText(info.getPrice());
		holder.tvContent.setText(info.getIntegral());
		holder.tvUnit.setText(info.getUnit());
		return convertView;
	}

	class ViewHolder {
		ImageView comm_image;
		TextView tvName, tvPrice, tvContent, tvUnit;
	}
}
