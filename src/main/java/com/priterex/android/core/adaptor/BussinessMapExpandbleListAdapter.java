/*
 * Backs an ExpandableListView of business types and their businesses: group i is mGroupItems[i]
 * and its children are the array at index i of mChildItems. Each view method inflates a row layout
 * only when no recycled view is given, then sets the title, plus the plus or minus icon for
 * groups. Both holder classes carry a code next to the title, but only the title is read here.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterex.android.R;

import java.util.ArrayList;

/**
 * 办理点详情页可办理业务列表: 分组为业务类型, 子项为该类型下的业务
 *
 */
public class BussinessMapExpandbleListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ListGroupItem[] mGroupItems;
	/**
	 * Parallel to mGroupItems: it must hold one child array per group in the same order, or
	 * getChildrenCount and getChild fail for the missing index; a group without children needs an
	 * empty array.
	 */
	private ArrayList<ListChildItem[]> mChildItems;

	public BussinessMapExpandbleListAdapter(Context context,
			ListGroupItem[] groupItems, ArrayList<ListChildItem[]> childItems) {
		this.mContext = context;
		this.mGroupItems = groupItems;
		this.mChildItems = childItems;
	}

	@Override
	public int getGroupCount() {
		return mGroupItems.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildItems.get(groupPosition).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupItems[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildItems.get(groupPosition)[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids repeat across groups (the first child of every group is 0); with hasStableIds false
		// the list relies on positions rather than these ids.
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bussinessmap_expand_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.expand_group_title))
				.setText(mGroupItems[groupPosition].getTitle());
		// 展开时显示减号, 收起时显示加号
		((ImageView) convertView.findViewById(R.id.image_expand))
				.setImageResource(isExpanded ? R.drawable.icon_minus : R.drawable.icon_plus);
		// Title and icon are set on every call, so a recycled view never keeps the previous
		// group's text or icon.
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bussinessmap_expand_child_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.expand_child_title))
				.setText(mChildItems.get(groupPosition)[childPosition].getTitle());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child click listeners on the list receive them.
		return true;
	}

	/** 业务类型 */
	public static class ListGroupItem {
		private String code;
		private String title;

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}

	/** 业务 */
	public static class ListChildItem {
		private String code;
		private String title;

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}
}
