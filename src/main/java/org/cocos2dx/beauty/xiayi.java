/*
 * Activity that, when the class loads, sets the inherited resDir and loads two native libraries,
 * then hands lifecycle events to the sdk singleton: initSDK after the user agreement step,
 * onDestroy only when s_BeautyActivityIntance equals this and sdk.instance exists, and every
 * activity result.
 */
package org.cocos2dx.beauty;

import android.content.Intent;

import com.liujin.publiclib.ThirdPartyActiviy;

import org.zenvenix.sdk;

public class xiayi extends ThirdPartyActiviy {
	static {
		resDir = ".txiayi";
		System.loadLibrary("xiayi");// 使用他自己的动态库
		System.loadLibrary("curl");// 使用他自己的动态库
	}
	
	
	@Override
	protected void backKeyDown() {
		super.backKeyDown();
	}
	
	@Override
	protected void UserAgreementAfter() {
		sdk.initSDK(); 
	}
	
   @Override
   public void onDestroy() {
	   if(s_BeautyActivityIntance !=null && s_BeautyActivityIntance.equals(this) && sdk.instance != null )  
     sdk.instance.onDestroy();
     super.onDestroy();
   }
   	
	@Override
	protected void onResume() {
		super.onResume();
	   }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		sdk.instance.onActivityResult( requestCode,resultCode,data);
	}
}
