/*
 * Expandable list adapter for a disease article, in which each heading in groups has exactly one
 * child: the text at the same index in children. Group rows show the heading with an arrow that
 * follows the expanded state, and child rows show the matching text. Both reuse convertView when
 * one is given. The two lists must be the same length, because children is indexed by group
 * position.
 */
package com.nortarex.plug.selfdiagnostics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syratec.www.hma.R;

import java.util.List;

/**
 * 疾病百科：一级标题（疾病简介、临床表现…）下各有一项内容，两个集合按下标对应
 */
public class CyclopediaBaseExpandableListAdapter extends BaseExpandableListAdapter {
	private List<String> groups;// 一级标题
	private List<String> children;// 对应的内容
	private Context context;

	public CyclopediaBaseExpandableListAdapter(List<String> groups,
			List<String> children, Context context) {
		this.groups = groups;
		this.children = children;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always exactly one child per heading, so childPosition is 0 wherever it is passed below.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored and the text is looked up by group index, so a children list
		// shorter than groups fails here.
		return children.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with a null parent, so the layout_ attributes on its root are
			// not applied from the parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selfdiagnostics_item_group, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		ImageView Image_fangxian = (ImageView) convertView
				.findViewById(R.id.Image_fangxian);
		tv_title.setText(groups.get(groupPosition));
		// 展开时箭头向上，收起时向下
		if (isExpanded) {
			Image_fangxian.setImageResource(R.drawable.browser_up);
		} else {
			Image_fangxian.setImageResource(R.drawable.browser_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reused rows keep their inflated layout, and only the text is replaced below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.selfdiagnostics_item_child, null);
		}
		TextView tv_context = (TextView) convertView
				.findViewById(R.id.tv_context);
		tv_context.setText(children.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display text and cannot be selected.
		return false;
	}
}
