/*
 * Shows one map-type entry on the left side of a dialog. init inflates the dialog item layout and
 * keeps its name text, and updateView sets the name and the background.
 */
package com.priterex.android.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterex.android.R;

public class BussinessMapTypeDialogLeftListItem extends LinearLayout
{
	private TextView mName;

	public BussinessMapTypeDialogLeftListItem(Context context)
	{
		super(context);
		init(context);
	}

	public void init(Context c)
	{
		LayoutInflater vi = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.bussinessmap_maptype_dialog, this, true);
		mName = (TextView) findViewById(R.id.bussiness_dialog_maptyname);
	}

	public void updateView(String name, int res)
	{
		mName.setText(name);
		// The background is set on this row itself, since no inner container is kept for this
		// layout.
		setBackgroundResource(res);
	}
}
