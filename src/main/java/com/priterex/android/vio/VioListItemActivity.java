/*
 * Pages through violation details, one fragment per ViolationEntity, with a header naming the
 * current item's deal state. The items either arrive ready-made in the "list" extra or, when that
 * is absent, are loaded from the local violation content provider filtered by the "vehicle_mark"
 * and "deal_mark" extras. onCreate must read the extras before loading items, and load items
 * before initFragments sizes the fragment array that MyAdapter fills on demand. The pager opens at
 * the "position" extra, and the header is refreshed whenever the scroll state changes.
 */
package com.priterex.android.vio;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.carmanagement.fragment.VioListItemFragment;
import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.model.VehicleVio;
import com.priterex.android.core.model.ViolationEncoder;
import com.priterex.android.core.model.ViolationEntity;
import com.priterex.android.model.persistence.VehicleVioPersister;
import com.priterex.android.persistence.provider.VehicleVioProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import roboguice.inject.InjectView;

public class VioListItemActivity extends LockBaseFragmentActivity {
	/**
	 * Index of the page shown first; stays 0 when no "position" extra is given.
	 */
	private int mPosition;
	private MyAdapter mAdapter;
	@InjectView(R.id.tv_head)
	public TextView mHeadText;
	private ViewPager mPager;
	@InjectView(R.id.btn_back)
	private ImageButton mBtnBack;
	/**
	 * Same length as mItems; slots start null and are filled on demand by MyAdapter.getItem.
	 */
	private VioListItemFragment[] mFragments;
	private ArrayList<ViolationEntity> mItems;
	/**
	 * mDealMark and mVehicleMark are set only when the "list" extra is absent; otherwise they stay
	 * null and createItems is skipped.
	 */
	private ViolationListAdaptor.DealMark mDealMark;
	private String mVehicleMark;
	
	/**
	 * 读取传入的位置、车牌标记和处理标记
	 */
	public void getExtras() {
		// The current mPosition, 0 at this point, is the default when the extra is missing.
		mPosition = this.getIntent().getExtras().getInt("position", mPosition);
		// VioListActivity passes its rows as "list"; the one-button search passes its filter.
		mItems = this.getIntent().getExtras().getParcelableArrayList("list");
		if (mItems != null) {
			return;
		}
		mVehicleMark = this.getIntent().getStringExtra("vehicle_mark");
		// deal_mark must name a DealMark constant exactly, since valueOf throws on any other
		// string or on null.
		mDealMark = ViolationListAdaptor.DealMark.valueOf(this.getIntent().getStringExtra("deal_mark"));
		
	}
	/**
	 * 创建Item数据
	 */
	private void createItems() {
		ContentResolver contentResolver = this.getContentResolver();
		VehicleVioPersister vehicleVioPer = new VehicleVioPersister(contentResolver);
		Cursor cursor;
		// ALL filters by vehicle only: "all" loads every row, any other value is matched against
		// hphm. Every other mark filters by deal_mark, and by hphm too when a vehicle is chosen.
		if (mDealMark == ViolationListAdaptor.DealMark.ALL) { //显示所有数据
			if (mVehicleMark.equals("all")) { //显示所有车
				cursor = contentResolver.query(vehicleVioPer.getContentUri(), VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, null, null, null);
			} else { //显示所选择车牌
				cursor = contentResolver.query(vehicleVioPer.getContentUri(), VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, "hphm = ?", new String[] { mVehicleMark }, null);
			}
		} else if (mVehicleMark.equals("all")) {
			cursor = contentResolver.query(vehicleVioPer.getContentUri(), VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, "deal_mark = ?", new String[] { mDealMark.toString() }, null);
		} else {
			cursor = contentResolver.query(vehicleVioPer.getContentUri(), VehicleVioProvider.VehicleVioMessage.ALL_NEEDED_COLUMNS, "deal_mark = ? and hphm = ?", new String[] { mDealMark.toString(), mVehicleMark }, null);
		}
		
		// Rows are read by absolute position; a row for which createVioEntity gets a null
		// VehicleVio becomes a null entry in mItems.
		mItems = new ArrayList<ViolationEntity>(cursor.getCount());
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			VehicleVio vehicleVio = vehicleVioPer.read(cursor);
			ViolationEntity vio = createVioEntity(vehicleVio);
			mItems.add(vio);
		}
		// Closed here because every row has already been copied into ViolationEntity objects.
		cursor.close();
	}
	
	private ViolationEntity createVioEntity(VehicleVio vehicleVio) {
		if (vehicleVio == null) {
			return null;
		}
		
		ViolationEntity vioEntity = new ViolationEntity();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Parsing and reformatting keeps only the yyyy-MM-dd date, so "2013-05-01 08:30"
			// becomes "2013-05-01". On a parse failure or a missing time it is left unset.
			if (vehicleVio.getVioTime() != null)
				vioEntity.setVioTime(formatter.format(formatter.parse(vehicleVio.getVioTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The remaining fields are copied one to one under other names, e.g. wfxwmc becomes the
		// action, cjjgmc the selection department and fkje the penalty sum.
		vioEntity.setHpzl(vehicleVio.getHpzl());
		vioEntity.setHphm(vehicleVio.getHphm());
		vioEntity.setVioAddress(vehicleVio.getVioAddress());
		vioEntity.setVioAction(vehicleVio.getWfxwmc());
		vioEntity.setSelectionDepart(vehicleVio.getCjjgmc());
		vioEntity.setState(vehicleVio.getState());
		vioEntity.setVioPoints(vehicleVio.getPoint());
		
		vioEntity.setDealMark(vehicleVio.getDeal_mark());
		vioEntity.setPenalSum(vehicleVio.getFkje());
		vioEntity.setXh(vehicleVio.getXh());
		vioEntity.setJdsbh(vehicleVio.getJdsbh());
		vioEntity.setJszh(vehicleVio.getJszh());
		vioEntity.setDsr(vehicleVio.getDsr());
		return vioEntity;
	}
	
	/**
	 * 根据条目的处理标记设置大标题
	 * @param position 条目位置
	 */
	public void setHeadText(int position) {
		// The item's deal mark string must be a DealMark constant name. For ALL, or any constant
		// not listed, the header keeps its previous text.
		switch(ViolationListAdaptor.DealMark.valueOf(mItems.get(position).getDealMark())) {
		case WAIT_DEAL:
			mHeadText.setText("未处理");
			break;
		case CANNOT_DEAL:
			mHeadText.setText("不可在线处理");
			break;
		case DEAL_NOT_PAY:
			mHeadText.setText("已处理未缴款");
			break;
		case DEAL_PAYED:
			mHeadText.setText("已处理已交款");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vio_list_item);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VioListItemActivity.this.finish();
			}
			
		});
		Log.d("VioListItemActivity", "-oncreat");
		
		getExtras();
		// Queries the provider only when no list was passed in, since createItems needs the marks
		// read by getExtras.
		if (mItems == null) {
			createItems();
		}
		initFragments();
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager = (ViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Reads the pager's current item rather than an argument, so the header follows
				// the page on every drag, settle and idle change.
				int position = mPager.getCurrentItem();
				setHeadText(position);
			}
			
		});
		// Needed because setHeadText indexes mItems directly and would fail on an empty list.
		if (!mItems.isEmpty()) {
			setHeadText(mPosition);
		}
		// Opens the page of the tapped row; with an empty list the pager has no pages to show.
		mPager.setCurrentItem(mPosition);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d("VioListItemActivity", "-onResume");
		
	 };
	
	public void initFragments() {
		// Every slot starts null; getCount reads this length, so it must match mItems.
		mFragments = new VioListItemFragment[mItems.size()];
	}
	
	
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super (fm);
		}

		@Override
		public int getCount() {
			// Equals mItems.size(), fixed by initFragments.
			return mFragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds each page's fragment at most once, giving it its position and the encoded
			// entity in a bundle, and caches it in mFragments for later calls.
			VioListItemFragment frag = mFragments[position];
			if (frag == null) {
				Bundle bd = new Bundle();
				bd.putInt("position", position);
				ViolationEncoder encoder = new ViolationEncoder();
				encoder.save(bd, mItems.get(position));
				frag = VioListItemFragment.newInstance(bd);
				mFragments[position] = frag;
			}
			return frag;
		}
	}
}
