/*
 * WX variant: passes its number to TencentSdkAbs and reports ePlatform.WX with its own display
 * name.
 */
package org.zenvenix;

import com.tencent.ysdk.framework.common.ePlatform;

public class TencentWXSdk extends TencentSdkAbs{

	public TencentWXSdk(int sdkNum) {
		super(sdkNum);
	}

	@Override
	public String getSdkName() {
		return "微信";
	}

	@Override
	public ePlatform getPlatform() {
		return ePlatform.WX;
	}
	
}
