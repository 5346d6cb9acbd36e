/*
 * Pages through the violation list passed in by the list screen, one fragment per ViolationEntity,
 * starting at the tapped position. onCreate reads the "list" and "position" extras, sizes the
 * fragment cache to the list and attaches a pager adapter that builds each fragment lazily from
 * its entity. A header label shows the current entity's deal state and is refreshed whenever the
 * pager's scroll state changes.
 */
package com.priterex.android.vio;

import com.priterex.android.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priterex.android.carmanagement.fragment.VioListItemFragment;
import com.priterex.android.core.activity.LockBaseFragmentActivity;
import com.priterex.android.core.adaptor.ViolationListAdaptor;
import com.priterex.android.core.model.ViolationEncoder;
import com.priterex.android.core.model.ViolationEntity;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class VisitorVioListItemActivity extends LockBaseFragmentActivity {

    private MyAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Cache indexed by page; entries stay null until getItem first builds them, and its length is
     * the page count.
     */
    private VioListItemFragment[] mFragments;

    @InjectView(value = R.id.back)
    public ImageButton mBtnBack;

    private int mPosition;
    private ArrayList<ViolationEntity> mItems = new ArrayList<ViolationEntity>();

    @InjectView(value = R.id.headtext)
    public TextView mHeadText;


    public void getExtras() {
        // The current mPosition, which is zero before this runs, is the default when no position
        // extra is present.
        mPosition = getIntent().getExtras().getInt("position", mPosition);
        mItems = getIntent().getExtras().getParcelableArrayList("list");
    }

    public void setHeadText(int position) {

        ViolationListAdaptor.DealMark mark =
                ViolationListAdaptor.DealMark.valueOf(mItems.get(position).getDealMark());

        switch(mark) {
            case WAIT_DEAL:
                mHeadText.setText("未处理");
                break;
            case DEAL_PAYED:
                mHeadText.setText("已处理已交款");
                break;
            case CANNOT_DEAL:
                mHeadText.setText("不可处理");
                break;
            case DEAL_NOT_PAY:
                mHeadText.setText("已处理未缴款");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_list_item);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorVioListItemActivity.this.finish();
            }
        });

        Log.d("VioListItemActivity","-oncreat");
        getExtras();
        initFragments();
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Driven by scroll-state changes rather than onPageSelected, so the header is re-read
            // from the pager's current item on each state change during a swipe.
            @Override
            public void onPageScrollStateChanged(int arg0) {
                int position = mPager.getCurrentItem();
                setHeadText(position);
            }});

        // The header for the starting page is set directly, because no scroll has happened yet.
        setHeadText(mPosition);
        mPager.setCurrentItem(mPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("VioListItemActivity","-onResume");
    }

    public void initFragments() {
        mFragments = new VioListItemFragment[mItems.size()];
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The array keeps each built fragment, so a later call for the same position returns
            // that same instance. The args carry the position plus the entity fields written by
            // ViolationEncoder.save.
            VioListItemFragment fragment = mFragments[position];
            if(fragment == null) {
                Bundle args = new Bundle();
                args.putInt("position", position);
                ViolationEncoder encoder = new ViolationEncoder();
                encoder.save(args, mItems.get(position));
                fragment = VioListItemFragment.newInstance(args);
                mFragments[position] = fragment;
            }
            return fragment;
        }

    }

}
