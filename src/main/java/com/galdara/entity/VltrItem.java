/*
 * Carries one entry's title and titlePath, address, phone, a count, several descriptive texts, a
 * contact person, price, level and coordinates, all stored and returned unchanged.
 */
package com.galdara.entity;

public class VltrItem {

	private String id;
	private String title;
	private String titlePath;
	private String address;
	private String orgName;
	private String tel;
	private String competency;
	/**
	 * total is 0 until set and accepts any int.
	 */
	private int total;
	/**
	 * companyDesc, workDesc and requirements are free-text Strings; nothing limits their length or
	 * format.
	 */
	private String companyDesc;
	private String workDesc;
	private String requirements;
	/**
	 * contactPerson is plain text kept as given.
	 */
	private String contactPerson;
	/**
	 * price and level are Strings rather than numbers, so comparing or sorting by them requires
	 * parsing and handling non-numeric text.
	 */
	private String price;
	private String level;
	/**
	 * latitude and longitude are doubles that default to 0.0, so an entry whose position was never
	 * set reads 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * txt is null until setTxt is called.
	 */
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

	public String getCompanyDesc() {
		return companyDesc;
	}

	public void setCompanyDesc(String companyDesc) {
		this.companyDesc = companyDesc;
	}

	public String getWorkDesc() {
		return workDesc;
	}

	public void setWorkDesc(String workDesc) {
		this.workDesc = workDesc;
	}

	public String getRequirements() {
		return requirements;
	}

	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
