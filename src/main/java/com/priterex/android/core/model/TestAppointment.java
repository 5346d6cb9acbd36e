/*
 * Carries one driving-test booking as eight String fields with plain getters and setters and no
 * checks; being Serializable, a booking can be passed whole between screens.
 */
package com.priterex.android.core.model;

import java.io.Serializable;

/**
 * A driving-test booking: the student and the test chosen.
 */
public class TestAppointment implements Serializable {

	/**
	 * Kept fixed so serialized bookings stay readable after compatible field changes; altering it
	 * breaks reading older copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each field is null until set, and date, session and subject are kept as free text, so no
	 * format is enforced here.
	 */
	private String sfzmmc;//身份证明名称
	private String sfzmhm;//身份证明号码
	private String xm;//姓名
	private String hphm;//考试车号牌
	private String ksdd;//考试地点
	private String kscc;//考试场次
	private String kskm;//考试科目
	private String ksrq;//考试日期

	public String getSfzmmc() {
		return sfzmmc;
	}

	public void setSfzmmc(String sfzmmc) {
		this.sfzmmc = sfzmmc;
	}

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getKsdd() {
		return ksdd;
	}

	public void setKsdd(String ksdd) {
		this.ksdd = ksdd;
	}

	public String getKscc() {
		return kscc;
	}

	public void setKscc(String kscc) {
		this.kscc = kscc;
	}

	public String getKskm() {
		return kskm;
	}

	public void setKskm(String kskm) {
		this.kskm = kskm;
	}

	public String getKsrq() {
		return ksrq;
	}

	public void setKsrq(String ksrq) {
		this.ksrq = ksrq;
	}
}
