/*
 * Shows violation records in a list, drawing each row with a reused or newly built
 * ViolationListItem view. getView fetches the item for a position, turns its deal mark into a
 * header background drawable and a status label through the two mapping methods, then hands those
 * to updateView together with the item's time, address, score and hphm values.
 */
package com.priterex.android.core.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.priterex.android.R;
import com.priterex.android.ui.model.ViolationListItem;

public class ViolationListAdaptor extends ArrayAdapter<ViolationListAdaptor.ListItem> {
	private ListItem[] mListItems;

	/**
	 * ALL has no label and no background of its own; the two mapping methods treat it differently.
	 */
	static public enum DealMark {

		WAIT_DEAL, CANNOT_DEAL
		, DEAL_NOT_PAY, DEAL_PAYED,ALL;

	}

	public static class ListItem {
		private String mTime;
		private String mAddress;
		private String mContent;
		private String mScore;
		private String mState;
		private String mHphm;
		private DealMark mDealMark;
		
		public DealMark getDealMark() {
			return mDealMark;
		}

		public String getHphm() {
			return mHphm;
		}

		public ListItem(String time, String address, String score,
				String content, String state, String hphm,DealMark dealMark) {
			this.mTime = time;
			this.mAddress = address;
			this.mContent = content;
			this.mScore = score;
			this.mState = state;
			this.mHphm = hphm;
			this.mDealMark = dealMark;
		}

		public String getmTime() {
			return mTime;
		}

		public String getmAddress() {
			return mAddress;
		}

		public String getmScore() {
			return mScore;
		}

	}

	public ViolationListAdaptor(Context context, int resourceId,
			ListItem[] objects) {
		super(context, resourceId, objects);
		mListItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Any recycled view is cast to ViolationListItem, which holds because this adapter
			// creates no other row type.
			convertView = new ViolationListItem(getContext());
		}
		ListItem listItem = getItem(position);
		int bgResource = getHeadBackgroud(listItem.getDealMark());
		String dealString = getDealMarkString(listItem.getDealMark());
		((ViolationListItem) convertView).updateView(listItem.getmTime(),
				listItem.getmAddress(), listItem.getmScore(), bgResource,
				listItem.getHphm(), dealString);

		return convertView;
	}
	
	public String getDealMarkString(DealMark dealMark){
		String dealString = null;
		// ALL matches no case, so it yields null; a null dealMark throws NullPointerException at
		// the switch.
		switch (dealMark){
		case WAIT_DEAL:
			dealString = "未处理";
			break;
		case CANNOT_DEAL:
			dealString = "不可在线处理";
			break;
		case DEAL_NOT_PAY:
			dealString = "已处理未缴款";
			break;
		case DEAL_PAYED:
			dealString = "已处理已缴款";
			break;
		}
		return dealString;
	}
	
	public int getHeadBackgroud(DealMark dealMark){
		int bgResource ;
		switch (dealMark){
		case WAIT_DEAL:
			bgResource = R.drawable.violation_wait_deal;
			break;
		case CANNOT_DEAL:
			bgResource = R.drawable.violation_cannot_deal;
			break;
		case DEAL_NOT_PAY:
			bgResource = R.drawable.violation_not_pay;
			break;
		case DEAL_PAYED:
			bgResource = R.drawable.violation_pay_done;
			break;
		// ALL, or any mark without a case, falls back to the cannot-deal drawable, so the method
		// never returns an unset value.
		default:
			bgResource = R.drawable.violation_cannot_deal;
			break;
			
		}
		return bgResource;
	}
	

}
