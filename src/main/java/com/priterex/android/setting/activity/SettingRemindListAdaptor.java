package com.priterex.android.setting.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.priterex.android.R;
import com.priterex.android.ui.model.SettingRemindListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter for the reminder settings list; it records each shown row's checkbox so the chosen
 * states can be collected with getList.
 */
public class SettingRemindListAdaptor extends ArrayAdapter<SettingRemindListAdaptor.ListItem> {

	ListItem listItem;
	private String[] remins = null;
	ArrayList<String> dzfw = new ArrayList<String>();
	ArrayList<Map<String, String>> cbs = new ArrayList<Map<String, String>>();
	Map<Integer, CheckBox> cbx = new TreeMap<Integer, CheckBox>();
	Map<Integer, ListItem> itemList = new TreeMap<Integer, ListItem>();
	private ListItem[] mListItems;

	public SettingRemindListAdaptor(Context context, int textViewResourceId,
			ListItem[] listItems) {
		super(context, textViewResourceId, listItems);
		this.mListItems = listItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new SettingRemindListItem(getContext());
		}

		// The same item style is used for the last row and every other row: even positions get one
		// background, odd positions the other.
		Log.d("QWEQWE", String.valueOf(position));
		listItem = getItem(position);

		if (position == mListItems.length - 1) {
			if (position % 2 == 0) {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						2130838073);
			} else {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						2130838074);
			}
		} else {
			if (position % 2 == 0) {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						2130838073);
			} else {
				((SettingRemindListItem) convertView).updateView(
						listItem.getCodename(), listItem.getCodevalue(),
						2130838074);
			}
		}

		CheckBox mCheckBox = (CheckBox) convertView
				.findViewById(R.id.cbSettingRemind);

		// status "0" marks an enabled reminder
		if (listItem.getStatus().equals("0")) {
			mCheckBox.setChecked(true);
		}
		// One entry per position: redrawing a row replaces its box and item, keyed alike.
		cbx.put(position, mCheckBox);
		itemList.put(position, listItem);
		return convertView;
	}

	/**
	 * Emits one map per recorded row, in list order: "0" when its box is checked, "1" when not. cbs
	 * is built anew on each call.
	 */
	public ArrayList<Map<String, String>> getList() {
		cbs.clear();
		for (int i : cbx.keySet()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("codevalue", itemList.get(i).getCodevalue());
			if (cbx.get(i).isChecked()) {
				map.put("status", "0");
			}else{
				map.put("status", "1");
			}
			cbs.add(map);
		}

		return cbs;
	}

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
