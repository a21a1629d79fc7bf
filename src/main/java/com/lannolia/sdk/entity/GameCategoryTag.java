/*
 * Tag record mirroring the categorytag table columns ctid, name and cid. ctid is the key, and cid
 * names the owning category.
 */
package com.lannolia.sdk.entity;

/**
 * 游戏分类标签
 */
public class GameCategoryTag {

	private String ctid;
	private String name;
	private String cid;

	public String getCtid() {
		return ctid;
	}

	public void setCtid(String ctid) {
		this.ctid = ctid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
