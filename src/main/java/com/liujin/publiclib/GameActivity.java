/*
 * Base game activity whose showDialog posts an alert with a single dismissing button onto the UI
 * thread, so any thread may call it.
 */
package com.liujin.publiclib;

import android.app.AlertDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面基类
 */
public class GameActivity extends Cocos2dxActivity {
	/**
	 * 在UI线程弹出提示框
	 */
	public void showDialog(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(GameActivity.this).setTitle(title).setMessage(message)
						.setPositiveButton("确定", null).show();
			}
		});
	}
}
