/*
 * Bridges the game's native layer to one channel SDK: the native code calls the static methods,
 * each forwarding to the matching abstract "1" method on the subclass held in instance, and the
 * two native methods carry results back to the game.
 */
package com.liujin.publiclib;

import android.content.Intent;

/**
 * 渠道sdk基类：游戏native层通过静态入口调用，子类实现各个1结尾的方法
 */
public abstract class BaseSdk {
	/**
	 * Must hold the active subclass before the native layer calls any static entry point, because
	 * each one dereferences it without a check.
	 */
	public static BaseSdk instance;
	/** 是否连接测试服 */
	public static boolean connectCeshiServer = false;

	protected String TAG = "BaseSdk";
	protected boolean isInit = false;
	protected String playerId;
	protected GameActivity gameActivity;
	protected String sdkName;
	protected int SdkNum;

	public BaseSdk(GameActivity activity) {
		gameActivity = activity;
	}

	public GameActivity getGameActivity() {
		return gameActivity;
	}

	/* 游戏native层调用的入口 */
	public static void login() {
		instance.login1();
	}

	public static void logout() {
		instance.logout1();
	}

	/**
	 * The arguments pass through unchanged; price and the exchange count are neither checked nor
	 * converted here.
	 */
	public static void recharge(String developer, String cpOrderid, float price, int duihuanbi,
			String currencyname, String sdkString) {
		instance.recharge1(developer, cpOrderid, price, duihuanbi, currencyname, sdkString);
	}

	public static void SdkSubmitExtendData(int type, String dataType, String name, String level,
			String vip, String serverId, String roleId) {
		instance.SdkSubmitExtendData1(type, dataType, name, level, vip, serverId, roleId);
	}

	protected abstract void login1();

	protected abstract void logout1();

	protected abstract void recharge1(String developer, String cpOrderid, float price, int duihuanbi,
			String currencyname, String sdkString);

	protected abstract void SdkSubmitExtendData1(int type, String dataType, String name,
			String level, String vip, String serverId, String roleId);

	/** 查询补发金额 */
	protected abstract int getRechageNum1();

	/** 补发充值 */
	protected abstract void bufaRecharge1(int bunum, String orderid);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onDestroy();

	/* 通知游戏native层 */
	public static native void nativesetsdknum(int sdkNum);

	public static native void nativegoBackLogin();
}
