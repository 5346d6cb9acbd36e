/*
 * Binds named grid items to checkbox cells and makes them act as a single choice. The parent
 * view's tag holds the checkbox clicked last, so each click unchecks that earlier box and locks
 * the new one. Every bound checkbox is also gathered in cbs, which callers read through
 * getCheckBoxList and whose last entry the click handler compares against.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.priterex.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelfChooseAdapter extends ArrayAdapter<SelfChooseAdapter.GridItem> {

	private LayoutInflater mInflater;
	private List<GridItem> list;
	private GridItem info;
	/**
	 * Receives position 0's checkbox only while still empty, and the checkbox of every other
	 * position on each getView call, so its last entry is the checkbox bound most recently apart
	 * from repeat binds of row 0.
	 */
	ArrayList<CheckBox> cbs = new ArrayList<CheckBox>();
	private Context context;

	public SelfChooseAdapter(Context context, List<GridItem> items) {
		super(context, 0, items);
		this.context = context;
		setList(items);
	}

	/**
	 * Fetches the inflater from context, so context must already be set; the constructor assigns
	 * it before calling here.
	 */
	public void setList(List<GridItem> items) {
		this.list = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public GridItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class GridHolder {
		CheckBox mCheckBox;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		System.out.println("call getView:" + position);
		GridHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_head_item, null);
			holder = new GridHolder();
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.grid_head_item_name);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// info is a field, so each click listener keeps its own row's item in rowInfo.
		info = list.get(position);
		final GridItem rowInfo = info;
		if (null != info) {
			holder.mCheckBox.setText(info.getName());
		}
		final CheckBox mCheckBox = (CheckBox) convertView
				.findViewById(R.id.grid_head_item_name);
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parent's tag holds the checkbox clicked before this one; on the first click
				// it is null and only the new box gets recorded.
				if (null != parent.getTag()) {
					if (!rowInfo.getName().equals(
							((CheckBox) parent.getTag()).getText())) {
						((CheckBox) parent.getTag()).setChecked(false);
						((CheckBox) parent.getTag()).setClickable(true);
					}
					// The earlier box is also unchecked when its text matches the last checkbox in
					// cbs; if that earlier box is the clicked one, it ends up unchecked.
					if (((CheckBox) parent.getTag()).getText().equals(
							cbs.get(cbs.size() - 1).getText())) {
						((CheckBox) parent.getTag()).setChecked(false);
						((CheckBox) parent.getTag()).setClickable(true);
					}
				}
				parent.setTag(mCheckBox);
				// Making the chosen box unclickable stops a second tap from unchecking it; it
				// becomes clickable again only when a later click on another box replaces it.
				mCheckBox.setClickable(false);
			}
		});

		if (position == 0) {
			if (cbs.size() == 0) {
				cbs.add(mCheckBox);
			}
		} else {
			cbs.add(mCheckBox);
		}

		return convertView;
	}

	public ArrayList<CheckBox> getCheckBoxList() {
		return cbs;
	}

	/**
	 * 网格项内容
	 */
	public static class GridItem {
		private String name;

		public GridItem(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
