/*
 * Serializable game record whose fields mirror the gamesinfo and preload table columns.
 * GameRunActivity receives it as the "game" intent extra and loads its url.
 */
package com.lannolia.sdk.entity;

import java.io.Serializable;

/**
 * 游戏
 */
public class Game implements Serializable {

	/**
	 * The fixed ID keeps serialized instances compatible as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String gid;
	private String name;
	private String description;
	private String url;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
