/*
 * Top-bar entry whose five string fields mirror the topbar table columns one to one, underscores
 * included. id is the table's primary key, so storing an entry with an existing id replaces that
 * row.
 */
package com.lannolia.sdk.entity;

/**
 * 运营位
 */
public class TopBar {

	private String id;
	private String name;
	private String image;
	private String imageable_id;
	private String imageable_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageable_id() {
		return imageable_id;
	}

	public void setImageable_id(String imageable_id) {
		this.imageable_id = imageable_id;
	}

	public String getImageable_type() {
		return imageable_type;
	}

	public void setImageable_type(String imageable_type) {
		this.imageable_type = imageable_type;
	}
}
