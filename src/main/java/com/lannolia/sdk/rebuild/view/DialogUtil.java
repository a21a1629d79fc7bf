/*
 * Builds, shows and hides a full-screen, transparent loading popup whose two images pulse in
 * opposite directions. initProgressDialog creates a LoadingPopupWindow for a live activity.
 * showProgressDialog sets its title, then queues the show-and-animate step on the activity's root
 * content view. hideDialog queues the dismissal on the UI thread, while hideDialogNow ends the
 * animation and dismisses at once. All windows share one static AnimatorSet, and each new
 * LoadingPopupWindow ends and replaces it, so startAnimation drives the images of the window built
 * most recently.
 */
package com.lannolia.sdk.rebuild.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannolia.sdk.R;

public class DialogUtil {
	/**
	 * Shared across all popups: rebuilt by each LoadingPopupWindow constructor and set to null by
	 * onDestory.
	 */
	private static AnimatorSet mAnimationSet;

	/**
	 * Returns null when the activity is null or finishing, so callers must check the result before
	 * showing it. Touches outside the popup do not dismiss it.
	 */
	public static LoadingPopupWindow initProgressDialog(final Activity activity) {
			LoadingPopupWindow popupWindow= null;
			if (null != activity && !activity.isFinishing()) {
				popupWindow = new LoadingPopupWindow(activity);
				final ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				// set the background of the popup
				popupWindow.setBackgroundDrawable(cd);
				// set if you want the popup to be clickable
				popupWindow.setTouchable(true);
				// set if you want the popup to be focusable
				popupWindow.setFocusable(true);
				// set the event of whether you want the popup to be dismissed
				// when it is touched
				popupWindow.setOutsideTouchable(false);
			}
			return popupWindow;
	}

	public  static void showProgressDialog(final Activity activity,final LoadingPopupWindow dialog,final String title) {

			if (null != activity && !activity.isFinishing() && dialog != null) {
				// set the title of the popup
				View popupView = dialog.getContentView();
				if (popupView != null){
					TextView tvTitlename = (TextView)popupView.findViewById(R.id.tv_titlename);
					// The title must not be null; an empty title keeps whatever text the layout
					// already has.
					if (tvTitlename != null && !title.isEmpty()){
						tvTitlename.setText(title);
					}
				}
				if (null != dialog && !dialog.isShowing()) {
					// The first child of the content view is the anchor. Posting runs the show on
					// the UI thread instead of inline, and any exception from showing or animating
					// is swallowed, so a failed show leaves no popup and reports no error.
					final View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

					rootView.post(new Runnable() {
						public void run() {
							try {
								dialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
								dialog.startAnimation();
							} catch (Exception e) {
							}
						}
					});
				}
			}
	}

	public static void hideDialog(final PopupWindow popupWindow) {
		if (popupWindow != null) {
			// isShowing is checked when the posted runnable runs, not when it is posted, so a
			// popup already dismissed by then is left alone.
			popupWindow.getContentView().post(new Runnable() {
				@Override
				public void run() {

					if (null != popupWindow && popupWindow.isShowing()) {

						try {
							popupWindow.dismiss();
						} catch (Exception e) {

						}
					}
				}

			});
		}
	}

	/**
	 * Unlike hideDialog, this dismisses synchronously on the calling thread and ends the shared
	 * animation first.
	 */
	public static void hideDialogNow(final PopupWindow popupWindow) {
		if (popupWindow != null) {
			if(mAnimationSet.isRunning()){
				mAnimationSet.end();
			}
			 popupWindow.dismiss();
		}
	}

	/**
	 * Ends and drops the shared set so the next constructor builds a fresh one; the constructor
	 * itself calls this.
	 */
	public static void onDestory(){
		if (mAnimationSet != null){
			mAnimationSet.end();
			mAnimationSet = null;
		}
	}

	/**
	 * Inflated as a MATCH_PARENT by MATCH_PARENT window that is not focusable at construction;
	 * initProgressDialog makes it focusable afterwards.
	 */
	public static class LoadingPopupWindow extends PopupWindow{
		ImageView loadingleft;
		ImageView loadingright;
		public LoadingPopupWindow(Activity activity){
			super(activity.getLayoutInflater().inflate(R.layout.mrq_third_loading, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
			loadingleft = (ImageView) this.getContentView().findViewById(R.id.loading_left);
			loadingright = (ImageView) this.getContentView().findViewById(R.id.loading_right);
			// 新窗口的动画作用于它自己的视图
			onDestory();
			if (mAnimationSet == null) {
				mAnimationSet = new AnimatorSet();
				// The left image scales 1 to 2 to 1 while the right scales 1 to 0.5 to 1. All four
				// animators repeat forever and last 1000 ms each, and they are played together, so
				// the images swell and shrink against each other.
				ObjectAnimator leftXAnim = ObjectAnimator.ofFloat(loadingleft,
						"scaleX", new float[]{1, 2,1});
				ObjectAnimator leftYAnim = ObjectAnimator.ofFloat(loadingleft,
						"scaleY", new float[]{1,2, 1});
				ObjectAnimator rightXAnim = ObjectAnimator.ofFloat(loadingright,
						"scaleX", new float[]{1,0.5f, 1});
				ObjectAnimator rightYAnim = ObjectAnimator.ofFloat(loadingright,
						"scaleY", new float[]{1,0.5f, 1});

				leftXAnim.setRepeatCount(ObjectAnimator.INFINITE);
				rightXAnim.setRepeatCount(ObjectAnimator.INFINITE);
				leftYAnim.setRepeatCount(ObjectAnimator.INFINITE);
				rightYAnim.setRepeatCount(ObjectAnimator.INFINITE);
				mAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
				mAnimationSet.setDuration(1000);
				mAnimationSet.play(leftXAnim).with(rightXAnim).with(leftYAnim).with(rightYAnim);
			}

		}

		/**
		 * Starts the shared set only if it is not already running, so repeated show calls do not
		 * restart it mid-cycle.
		 */
		public void startAnimation(){
			if(!mAnimationSet.isRunning()){
				mAnimationSet.start();
			}

		}
	}
}
