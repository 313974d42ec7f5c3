/*
 * Base for the sdk's state objects: each holds the TencentSdk it acts on and implements init,
 * login and logout, while changeState does nothing unless overridden.
 */
package org.zenvenix;

import com.tencent.ysdk.libware.file.Logger;

/**
 * Sdk的状态抽象父类
 */
public abstract class SdkState {
	private static final String LOG_TAG = "SdkState";
	protected TencentSdk sdk;

	public SdkState(TencentSdk sdk){
		this.sdk = sdk;
	}
	public abstract void init();
	public abstract void login();
	public abstract void logout();
	
	public void changeState(){
		
	}
	
	protected void log(String msg){
		Logger.d(LOG_TAG,msg);
	}
}
