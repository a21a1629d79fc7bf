/*
 * Full-screen, focusable popup that names a recommended game and reports clicks on its play and
 * close buttons to a PopupADCallBack. The constructor wires the buttons and fills in the name
 * through showAD, but it does not display the window; the caller must show it.
 */
package com.lannolia.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannolia.sdk.R;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.GamePreload;

/**
 * 游戏结束时的广告弹窗
 */
public class PopupAD extends PopupWindow {

	private TextView mName;
	private GamePreload mGamePreload;

	public PopupAD(Context context, GamePreload gamePreload, final PopupADCallBack callBack) {
		super(LayoutInflater.from(context).inflate(R.layout.mrq_popup_ad, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = getContentView();
		mName = (TextView) view.findViewById(R.id.popup_ad_name);
		view.findViewById(R.id.popup_ad_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mGamePreload is read when the button is clicked, so after showAD is called with
				// another preload, play reports the new game.
				callBack.onStartPlay(mGamePreload.getGame());
			}
		});
		view.findViewById(R.id.popup_ad_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onClose();
			}
		});
		showAD(gamePreload);
	}

	/**
	 * 显示推荐的游戏
	 */
	public void showAD(GamePreload gamePreload) {
		mGamePreload = gamePreload;
		mName.setText(gamePreload.getGame().getName());
	}

	public interface PopupADCallBack {
		void onStartPlay(Game game);

		void onClose();
	}
}
