/*
 * Shared base for SDK implementations. It stores the sdk number given at construction and takes
 * the player id from TencentSdk.instance.
 */
package org.zenvenix;

/**
 * QQ、微信sdk的公共父类
 */
public abstract class TencentSdkAbs implements ISdkImp {
	private int sdkNum;

	public TencentSdkAbs(int sdkNum) {
		this.sdkNum = sdkNum;
	}

	@Override
	public int getSdkNum() {
		return sdkNum;
	}

	@Override
	public String getPlayerId() {
		return ((TencentSdk) TencentSdk.instance).getPlayerId();
	}
}
