/*
 * Shows a popup advertising a game taken from the local preload database, which is read once in
 * the constructor. The PopupAD is built lazily and shown centred on the given root view. Choosing
 * to play starts GameRunActivity for that game in launch mode 2, finishes the current activity and
 * sends a statistics event; closing dismisses the popup. Nothing is shown when no ad data was
 * found.
 */
package com.lannolia.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.lannolia.ghost.util.Logger;
import com.lannolia.sdk.db.PreLoadDao;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.GamePreload;
import com.lannolia.sdk.ui.GameRunActivity;
import com.lannolia.sdk.ui.UmengStatistics;
import com.lannolia.sdk.view.PopupAD;

public class AdUtil {
	
	private GamePreload gamePreload;//拉取的广告数据
	private PreLoadDao preLoadDao;//DB操作
	private Context mContext;
	private PopupAD popupAD;//添加广告弹窗

	public AdUtil(Context context){
		mContext = context;
		preLoadDao = new PreLoadDao(mContext);
		gamePreload = preLoadDao.getAdGame();
	}
	
	public void popupAD(View mRootView){
		if (gamePreload != null){
			// The first call builds the popup with the ad data. Later calls refresh it through
			// showAD before showing it again.
			if (popupAD == null) {
				creatPopupAD(mContext);
			}else{
				popupAD.showAD(gamePreload);
			}
			popupAD.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
		}
		
	}
	
	private void creatPopupAD(final Context context) {
		
		popupAD = new PopupAD(context, gamePreload,
				new PopupAD.PopupADCallBack() {
					@Override
					public void onStartPlay(Game game) {
						Intent intent = new Intent(context, GameRunActivity.class);
						intent.putExtra("game", game);
						intent.putExtra("launch_mode", 2);
						// The context is cast to GameRunActivity so that the current screen can be
						// finished once the new one starts.
						context.startActivity(intent);
						((GameRunActivity) context).finish();
						UmengStatistics.sendStatistics(context, "广告弹窗", "game_source", game.getName()+"_广告");
						Logger.showI("广告弹窗进入游戏，");
					}

					@Override
					public void onClose() {
						popupAD.dismiss();
					}
				});
	}
	
}
