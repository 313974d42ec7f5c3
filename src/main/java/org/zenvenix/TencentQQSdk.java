/*
 * QQ variant: passes its number to TencentSdkAbs and reports the name QQ and ePlatform.QQ.
 */
package org.zenvenix;

import com.tencent.ysdk.framework.common.ePlatform;

public class TencentQQSdk extends TencentSdkAbs {
	public TencentQQSdk(int sdkNum) {
		super(sdkNum);                       
	}

	@Override
	public String getSdkName() {
		return "QQ";
	}

	@Override
	public ePlatform getPlatform() {
		return ePlatform.QQ;
	}
}
