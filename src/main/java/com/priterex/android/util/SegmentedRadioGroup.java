package com.priterex.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priterex.android.R;

/**
 * RadioGroup drawn as a row of joined segments: the buttons share the width, lose their circles
 * and show the checked one highlighted.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
		// Set after super, so this row layout replaces any orientation given in XML.
		setOrientation(HORIZONTAL);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the XML children exist; buttons added later in code keep their default look
		// and size.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				// Passing null removes the radio circle.
				button.setButtonDrawable(null);
				button.setBackgroundResource(R.drawable.segment_button);
				// Width 0 with weight 1 splits the row equally among the buttons.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
				params.width = 0;
				params.weight = 1;
				button.setLayoutParams(params);
			}
		}
	}
}
