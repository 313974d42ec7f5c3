/*
 * Game activity that holds start-up behind a non-cancelable consent dialog: agreeing calls the
 * subclass's UserAgreementAfter, and refusing finishes the activity. The back key is consumed and
 * routed to backKeyDown.
 */
package com.liujin.publiclib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 接第三方sdk的游戏界面：先询问用户协议，同意后由子类接入sdk
 */
public abstract class ThirdPartyActiviy extends GameActivity {
	public static String resDir;
	public static ThirdPartyActiviy s_BeautyActivityIntance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the dialog appears, so the static reference exists even while consent is
		// still pending.
		s_BeautyActivityIntance = this;
		new AlertDialog.Builder(this).setTitle("用户协议与隐私政策")
				.setMessage("请阅读并同意《用户协议》和《隐私政策》后开始游戏。")
				.setCancelable(false)
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UserAgreementAfter();
					}
				})
				.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * 用户同意协议之后
	 */
	protected abstract void UserAgreementAfter();

	/**
	 * 返回键：退出游戏
	 */
	protected void backKeyDown() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the base activity never handles it; subclasses
		// change the outcome by overriding backKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backKeyDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
