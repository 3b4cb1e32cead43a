/*
 * Holds a member's account and profile values; because it is Serializable, a whole instance can be
 * passed or stored as one object.
 */
package com.galdara.entity;

import java.io.Serializable;

public class Usr implements Serializable {

	/**
	 * Kept fixed so serialized instances still match this class after compatible field changes;
	 * changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String mobile;
	private String passwd;
	private String createDate;
	private String isActivate;
	private String memberSession;
	private String email;
	private String nickName;
	/**
	 * picPath may be a full http URL or a relative path; FgmntFiv's showHeadPhoto prefixes
	 * relative ones with ComTool.PRE_PIC_URL.
	 */
	private String picPath;
	/**
	 * picStr carries a new picture as Base64 JPEG text built by FgmntFour.bitmapToBase64.
	 */
	private String picStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsActivate() {
		return isActivate;
	}

	public void setIsActivate(String isActivate) {
		this.isActivate = isActivate;
	}

	public String getMemberSession() {
		return memberSession;
	}

	public void setMemberSession(String memberSession) {
		this.memberSession = memberSession;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicStr() {
		return picStr;
	}

	public void setPicStr(String picStr) {
		this.picStr = picStr;
	}
}
