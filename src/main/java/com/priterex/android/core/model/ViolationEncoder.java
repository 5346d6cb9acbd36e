/*
 * Copies violation data into and out of an Android Bundle under the string keys declared below.
 * save(Bundle, ViolationEntity) writes all fourteen entity fields, and restore(Bundle) rebuilds a
 * ViolationEntity from the same keys, normalising the violation time on the way. The two map-based
 * savers read differently named keys from a raw map and fill the same Bundle keys, deriving the
 * deal mark through StringUtils. Their output can therefore also go to restore, and any key a
 * saver skips comes back as null.
 */
package com.priterex.android.core.model;

import android.os.Bundle;

import com.priterex.android.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class ViolationEncoder {

	/**
	 * These Bundle keys are shared by every saver and by restore; changing one value means restore
	 * no longer finds data written under the previous key.
	 */
	public static final String STATE = "state";
	public static final String HPHM = "hphm";
	public static final String HPZL = "hpzl";
	public static final String VIO_TIME = "vio_tim";
	public static final String VIO_ADDRESS = "vio_address";
	public static final String VIO_ACTION = "vio_action";
	public static final String SECLECTION_DEPART = "selection_depart";
	public static final String PENAL_SUM = "penal_sum";
	public static final String VIO_POINTS = "vio_points";
	public static final String DEAL_MARK = "deal_mark";
	public static final String JDSBH = "jdsbh";
	public static final String JSZH = "jszh";
	public static final String XH = "xh";
	public static final String DSR = "dsr";
	public void save(Bundle mBundle, ViolationEntity e) {
		
		mBundle.putString(HPHM, e.getHphm());
		mBundle.putString(HPZL, e.getHpzl());
		mBundle.putString(VIO_TIME, e.getVioTime());
		mBundle.putString(VIO_ADDRESS, e.getVioAddress());
		mBundle.putString(VIO_ACTION, e.getVioAction());
		mBundle.putString(SECLECTION_DEPART, e.getSelectionDepart());
		mBundle.putString(STATE, e.getState());
		mBundle.putString(PENAL_SUM, e.getPenalSum());
		mBundle.putString(DEAL_MARK, e.getDealMark());
		mBundle.putString(VIO_POINTS, e.getVioPoints());
		
		mBundle.putString(XH, e.getXh());
		mBundle.putString(JDSBH, e.getJdsbh());
		mBundle.putString(JSZH, e.getJszh());
		mBundle.putString(DSR, e.getDsr());
	}

	public ViolationEntity restore(Bundle mBundle) {
		// A null Bundle yields null rather than an empty entity, so callers must check the result.
		if (mBundle == null)
			return null;

		ViolationEntity e= new ViolationEntity();
		// Parsing and then formatting keeps only the year-month-day part: parse reads from the
		// start of the string and ignores trailing text, so a value with a time after the date
		// comes back date-only. A string that does not start with a date, such as "unknown",
		// throws ParseException, which is printed and leaves vioTime null; every other field is
		// still restored.
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (mBundle.getString(VIO_TIME) != null)
				e.setVioTime(formatter.format(formatter.parse(mBundle.getString(VIO_TIME))));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		e.setHpzl(mBundle.getString(HPZL));
		e.setHphm(mBundle.getString(HPHM));
		e.setVioAddress(mBundle.getString(VIO_ADDRESS));
		e.setVioAction(mBundle.getString(VIO_ACTION));
		e.setSelectionDepart(mBundle.getString(SECLECTION_DEPART));
		e.setState(mBundle.getString(STATE));
		e.setVioPoints(mBundle.getString(VIO_POINTS));
		e.setDealMark(mBundle.getString(DEAL_MARK));
		e.setPenalSum(mBundle.getString(PENAL_SUM));
		
		e.setXh(mBundle.getString(XH));
		e.setJdsbh(mBundle.getString(JDSBH));
		e.setJszh(mBundle.getString(JSZH));
		e.setDsr(mBundle.getString(DSR));
		
		return e;
	}
	
	/**
	 * Writes ten keys only; xh, jdsbh, jszh and dsr are not written, so restore returns them as
	 * null.
	 */
	public void save(Bundle mBundle, Map<String, String> map) {
		mBundle.putString(HPHM, map.get("hphm"));
		mBundle.putString(HPZL, map.get("hpzl"));
		mBundle.putString(VIO_TIME, map.get("wfsj"));
		mBundle.putString(VIO_ADDRESS, map.get("wfdz"));
		mBundle.putString(VIO_ACTION, map.get("wfxwmc"));
		mBundle.putString(SECLECTION_DEPART, map.get("cjjgmc"));
		mBundle.putString(STATE, map.get("cjfs"));
		mBundle.putString(VIO_POINTS, map.get("wfjfs"));
		mBundle.putString(PENAL_SUM, map.get("fkje"));
		mBundle.putString(DEAL_MARK,  StringUtils.getDealMark(map).toString());
	}
	
	/**
	 * Uses the same mapping as save(Bundle, Map) but takes the visitor variant of the deal mark,
	 * and also copies dsr, jdsbh and jszh from map keys of the same name; xh is still not written.
	 */
	public void saveVisitor(Bundle mBundle, Map<String, String> map) {
		mBundle.putString(HPHM, map.get("hphm"));
		mBundle.putString(HPZL, map.get("hpzl"));
		mBundle.putString(VIO_TIME, map.get("wfsj"));
		mBundle.putString(VIO_ADDRESS, map.get("wfdz"));
		mBundle.putString(VIO_ACTION, map.get("wfxwmc"));
		mBundle.putString(SECLECTION_DEPART, map.get("cjjgmc"));
		mBundle.putString(STATE, map.get("cjfs"));
		mBundle.putString(VIO_POINTS, map.get("wfjfs"));
		mBundle.putString(PENAL_SUM, map.get("fkje"));
		mBundle.putString(DEAL_MARK,  StringUtils.getVisitorDealMark(map).toString());
		mBundle.putString(DSR, map.get("dsr"));
		mBundle.putString(JDSBH, map.get("jdsbh"));
		mBundle.putString(JSZH, map.get("jszh"));
	}

	
}
