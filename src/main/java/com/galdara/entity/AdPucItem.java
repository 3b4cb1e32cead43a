/*
 * Holds one item's values as a plain mutable bean: every setter stores its argument as given and
 * every getter returns the stored value, with no validation or copying.
 */
package com.galdara.entity;

public class AdPucItem {

	private String id;
	private String title;
	private String titlePath;
	private String address;
	private String orgName;
	private String tel;
	private String competency;
	/**
	 * Starts at 0 until setTotal is called; nothing here keeps it non-negative.
	 */
	private int total;
	/**
	 * xindex and yindex are doubles that read 0.0 until set, so an item whose position was never
	 * filled reports 0.0, 0.0 rather than failing.
	 */
	private double xindex;
	private double yindex;
	private String txt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlePath() {
		return titlePath;
	}

	public void setTitlePath(String titlePath) {
		this.titlePath = titlePath;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setCompetency(String competency) {
		this.competency = competency;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public double getXindex() {
		return xindex;
	}

	public void setXindex(double xindex) {
		this.xindex = xindex;
	}

	public double getYindex() {
		return yindex;
	}

	public void setYindex(double yindex) {
		this.yindex = yindex;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
