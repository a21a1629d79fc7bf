/*
 * Wrapper holding the recommended Game; PreLoadDao stores only that Game.
 */
package com.lannolia.sdk.entity;

/**
 * 预加载的广告：推荐的游戏
 */
public class GamePreload {

	private Game game;

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}
}
