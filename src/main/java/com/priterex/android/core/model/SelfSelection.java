/*
 * Holds fourteen String fields of one online plate selection, each reached only through its own
 * getter and setter, with no logic beyond that. Being Serializable, a whole selection can be
 * handed from one screen to the next in one piece.
 */
package com.priterex.android.core.model;

import java.io.Serializable;

/**
 * Applicant and vehicle of an online plate selection, carried from screen to screen.
 */
public class SelfSelection implements Serializable {

	/**
	 * Kept fixed so a serialized selection still reads back after compatible changes to the
	 * fields; changing it makes older serialized copies fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null and stays so until its setter runs; no setter trims, checks or
	 * rejects a value, so empty or malformed input is carried through unchanged to whoever reads
	 * it.
	 */
	private String sfzmhm;//身份证明号码
	private String sfzmmc;//身份证明名称
	private String syr;//所有人
	private String clsbdh;//车辆识别代号
	private String fdjh;//发动机号
	private String hgzbh;//合格证编号
	private String pzbh1;//凭证编号
	private String gcjk;//国产/进口
	private String hphm;//号牌号码
	private String hpzl;//号牌种类
	private String hdid;//号段
	private String sfyj;//是否邮寄
	private String sjhm;//手机号码
	private String fzjg;//发证机关

	public String getSfzmhm() {
		return sfzmhm;
	}

	public void setSfzmhm(String sfzmhm) {
		this.sfzmhm = sfzmhm;
	}

	public String getSfzmmc() {
		return sfzmmc;
	}

	public void setSfzmmc(String sfzmmc) {
		this.sfzmmc = sfzmmc;
	}

	public String getSyr() {
		return syr;
	}

	public void setSyr(String syr) {
		this.syr = syr;
	}

	public String getClsbdh() {
		return clsbdh;
	}

	public void setClsbdh(String clsbdh) {
		this.clsbdh = clsbdh;
	}

	public String getFdjh() {
		return fdjh;
	}

	public void setFdjh(String fdjh) {
		this.fdjh = fdjh;
	}

	public String getHgzbh() {
		return hgzbh;
	}

	public void setHgzbh(String hgzbh) {
		this.hgzbh = hgzbh;
	}

	public String getPzbh1() {
		return pzbh1;
	}

	public void setPzbh1(String pzbh1) {
		this.pzbh1 = pzbh1;
	}

	public String getGcjk() {
		return gcjk;
	}

	public void setGcjk(String gcjk) {
		this.gcjk = gcjk;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getHdid() {
		return hdid;
	}

	public void setHdid(String hdid) {
		this.hdid = hdid;
	}

	public String getSfyj() {
		return sfyj;
	}

	public void setSfyj(String sfyj) {
		this.sfyj = sfyj;
	}

	public String getSjhm() {
		return sjhm;
	}

	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public String getFzjg() {
		return fzjg;
	}

	public void setFzjg(String fzjg) {
		this.fzjg = fzjg;
	}
}
