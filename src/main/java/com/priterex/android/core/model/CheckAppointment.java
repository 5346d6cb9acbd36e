/*
 * Plain holder for an annual-inspection booking: plate type and number, the inspection station's
 * number, the date, the time and the morning or afternoon slot, all kept as Strings exactly as
 * set, with no checks or defaults.
 */
package com.priterex.android.core.model;

/**
 * An annual-inspection booking: the vehicle, the station and the time chosen.
 */
public class CheckAppointment {

	private String hpzl;//号牌种类
	private String hphm;//号牌号码
	private String jczxh;//检测站序号
	private String yyrq;//预约日期
	private String yysj;//预约时间
	private String swxw;//上午/下午

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getJczxh() {
		return jczxh;
	}

	public void setJczxh(String jczxh) {
		this.jczxh = jczxh;
	}

	public String getYyrq() {
		return yyrq;
	}

	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}

	public String getYysj() {
		return yysj;
	}

	public void setYysj(String yysj) {
		this.yysj = yysj;
	}

	public String getSwxw() {
		return swxw;
	}

	public void setSwxw(String swxw) {
		this.swxw = swxw;
	}
}
