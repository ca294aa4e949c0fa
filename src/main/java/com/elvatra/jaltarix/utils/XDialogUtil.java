/*
 * Shows and removes an XProgressDialogFragment on an Activity's fragment manager, registering each
 * shown dialog under the shared dialogTag so removeDialog can look it up later.
 */
package com.elvatra.jaltarix.utils;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;

import com.elvatra.jaltarix.activity.XProgressDialogFragment;

public class XDialogUtil {

	public static String dialogTag = "dialog";

	/**
	 * 显示圆形菊花进程的Dialog
	 * @param context 上下文对象
	 * @param indeterminateDrawable 进度图标的资源id
	 * @param message 提示信息
	 */
	public static XProgressDialogFragment showProgressDialog(Context context, int indeterminateDrawable, String message) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity activity = (Activity)context;
		XProgressDialogFragment newFragment = XProgressDialogFragment.newInstance(indeterminateDrawable, message);
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// show adds the fragment under dialogTag and commits ft; showing twice leaves two
		// fragments with the same tag, and removeDialog dismisses only the one the tag lookup
		// returns.
		newFragment.show(ft, dialogTag);
		return newFragment;
	}
	/**
	 * 显示圆形菊花进程的Dialog
	 * @param context 上下文对象
	 * @param indeterminateDrawable 进度图标的资源id
	 * @param message 提示信息
	 */
	public static XProgressDialogFragment showProgressDialogOnTouchOutside(Context context, int indeterminateDrawable, String message) {
		Activity activity = (Activity)context;
		XProgressDialogFragment newFragment = XProgressDialogFragment.newInstance(indeterminateDrawable, message,true);
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		newFragment.show(ft, dialogTag);
		return newFragment;
	}

	/**
	 * 将Dialog移除
	 * @param context
	 */
	public static void removeDialog(Context context) {
		try {
			Activity activity = (Activity)context;
			FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			// Looks up by the current dialogTag, so changing that public field between show and
			// remove makes the lookup miss and nothing is dismissed.
			XProgressDialogFragment prev = (XProgressDialogFragment) activity.getFragmentManager().findFragmentByTag(dialogTag);
			if (prev != null) {
				prev.dismiss();
			}
			ft.commit();
		}catch (Exception e){
			// Any failure, including a non-Activity context, is printed and swallowed, so the
			// caller gets no exception.
			e.printStackTrace();
		}

	}



}
