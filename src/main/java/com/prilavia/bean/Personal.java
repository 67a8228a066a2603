/*
 * Item name, image url and nickname have setters, while sign and drawable are fixed by the
 * constructor. The drawable is held by reference, so a list of these keeps each icon alive as long
 * as the list.
 */
package com.prilavia.bean;

import android.graphics.drawable.Drawable;

/**
 * 菜单和车辆列表的一项: 名称, 头像地址, 昵称, 签名, 图标
 */
public class Personal {
	private String itemname;
	private String imgUrl;
	private String nickName;
	private String sign;
	private Drawable drawable;

	public Personal(String itemname, String imgUrl, String nickName, String sign, Drawable drawable) {
		this.itemname = itemname;
		this.imgUrl = imgUrl;
		this.nickName = nickName;
		this.sign = sign;
		this.drawable = drawable;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSign() {
		return sign;
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
