package com.weltavel.www.utils.process;

import android.content.Context;

/**
 * Holds at most one dialog at a time in a static field, so calls from any screen share it.
 */
public class Process {
	/**
	 * 显示进度
	 */
	private static ProcessDialog mProgressDialog;

	/*
	 * 显示加载进度条
	 */
	public static void showProcessDialog(Context context) {
		// Dismisses any earlier dialog before replacing it, so none is left on screen.
		dismissProcessDialog();
		mProgressDialog = new ProcessDialog(context);
		mProgressDialog.show();
	}

	/**
	 * 隐藏加载进度条
	 */
	public static void dismissProcessDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public static boolean isShow() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}
}
