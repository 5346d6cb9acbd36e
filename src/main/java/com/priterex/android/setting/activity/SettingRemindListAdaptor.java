/*
 * Binds an array of reminder entries to checkbox rows with alternating backgrounds, and keeps each
 * row's checkbox state in its entry's status string. getView reuses recycled row views, refreshes
 * their text and background, and wires the checkbox to write back into that row's entry. getList
 * later reads the same array to build one code-value and status map per row.
 */
package com.priterex.android.setting.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.priterex.android.R;
import com.priterex.android.ui.model.SettingRemindListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for the reminder settings list; it keeps each row's checked state on its item so the chosen
 * states can be collected with getList.
 */
public class SettingRemindListAdaptor extends ArrayAdapter<SettingRemindListAdaptor.ListItem> {

	/**
	 * Item of the row most recently bound by getView; it is overwritten on every call, which is
	 * why the checkbox listener captures rowItem instead.
	 */
	ListItem listItem;
	private String[] remins = null;
	ArrayList<String> dzfw = new ArrayList<String>();
	/**
	 * Returned by getList; the same instance is cleared and refilled on each call, so a list
	 * obtained earlier changes too.
	 */
	ArrayList<Map<String, String>> cbs = new ArrayList<Map<String, String>>();
	/**
	 * The same array given to the superclass, so status changes made through the checkboxes are
	 * visible to getList.
	 */
	private ListItem[] mListItems;

	public SettingRemindListAdaptor(Context context, int textViewResourceId,
			ListItem[] listItems) {
		super(context, textViewResourceId, listItems);
		this.mListItems = listItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is made only when no recycled view is offered.
		if (convertView == null) {
			convertView = new SettingRemindListItem(getContext());
		}

		Log.d("QWEQWE", String.valueOf(position));
		listItem = getItem(position);

		// Both branches pick the background by parity alone: even positions get the even drawable
		// and odd ones the odd drawable, so the last row is drawn like any other.
		if (position == mListItems.length - 1) {
			if (position % 2 == 0) {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						R.drawable.remind_set_row_even);
			} else {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						R.drawable.remind_set_row_odd);
			}
		} else {
			if (position % 2 == 0) {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						R.drawable.remind_set_row_even);
			} else {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						R.drawable.remind_set_row_odd);
			}
		}

		CheckBox mCheckBox = (CheckBox) convertView
				.findViewById(R.id.cbSettingRemind);

		// status "0" marks an enabled reminder
		final ListItem rowItem = listItem;
		// Cleared first so that setChecked on a recycled view does not fire the previous row's
		// listener and overwrite that row's status.
		mCheckBox.setOnCheckedChangeListener(null);
		// The status must be non-null here because equals is called on it; any value other than
		// "0" shows the box unchecked.
		mCheckBox.setChecked(rowItem.getStatus().equals("0"));
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rowItem.setStatus(isChecked ? "0" : "1");
			}
		});
		return convertView;
	}

	/**
	 * Emits one map per row, in list order: "0" when it is checked, "1" when not. cbs
	 * is built anew on each call.
	 */
	public ArrayList<Map<String, String>> getList() {
		cbs.clear();
		for (int i = 0; i < mListItems.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("codevalue", mListItems[i].getCodevalue());
			// Written as "0".equals so that a null status is reported as "1" rather than throwing.
			if ("0".equals(mListItems[i].getStatus())) {
				map.put("status", "0");
			}else{
				map.put("status", "1");
			}
			cbs.add(map);
		}

		return cbs;
	}

	/**
	 * Holder for one reminder: its display name, the code value returned by getList, and a status
	 * of "0" (checked) or "1".
	 */
	public static class ListItem {
		private String codename;
		private String codevalue;
		private String status;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCodename() {
			return codename;
		}

		public void setCodename(String codename) {
			this.codename = codename;
		}

		public String getCodevalue() {
			return codevalue;
		}

		public void setCodevalue(String codevalue) {
			this.codevalue = codevalue;
		}
	}
}
