/*
 * Category record whose cid, name and icon mirror the category table columns.
 */
package com.lannolia.sdk.entity;

import java.util.List;

/**
 * 游戏分类
 */
public class GameCategory {

	private String cid;
	private String name;
	private String icon;
	/**
	 * The category table has no column for these tags. Each tag's cid points back to this
	 * category.
	 */
	private List<GameCategoryTag> categoryTags;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<GameCategoryTag> getCategoryTags() {
		return categoryTags;
	}

	public void setCategoryTag(List<GameCategoryTag> categoryTags) {
		this.categoryTags = categoryTags;
	}
}
