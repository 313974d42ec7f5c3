/*
 * Describes one login platform variant: its number, display name, ePlatform value and player id.
 */
package org.zenvenix;

import com.tencent.ysdk.framework.common.ePlatform;

public interface ISdkImp {
	
	/**
	 * sdk编号
	 */
	public int getSdkNum();
	/**
	 * sdk名称
	 */
	public String getSdkName();
	 /**
	  * sdk平台
	  */
	public ePlatform getPlatform();
	public String getPlayerId();
}
