/*
 * Singleton that overlays a two-button platform chooser on the activity's decor view. On a tap it
 * removes the overlay and tells TencentSdk.instance to log in with ePlatform.QQ or ePlatform.WX.
 * setInstance must run before ShowTxSitch, which reads the stored activity; a non-null Tx_Swith
 * marks the overlay as shown.
 */
package org.zenvenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.liujin.tencentlib.R;
import com.tencent.ysdk.framework.common.ePlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TX_Switch {
	private static TX_Switch m_TxSwich;
	/**
	 * 获取单例
	 */
	public static TX_Switch shareInstance() {
		if (m_TxSwich == null) {
			m_TxSwich = new TX_Switch();
		}
		return m_TxSwich;
	}

	private static View Tx_Swith = null;
	private static ViewGroup viewgroup;
	private static Cocos2dxActivity instance;
	public void ShowTxSitch() {
		// Returning while the overlay exists keeps repeated calls from stacking copies.
		if(Tx_Swith != null)return;
		viewgroup = (ViewGroup) instance.getWindow().getDecorView();
		Tx_Swith = ((LayoutInflater) Cocos2dxActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.tx_switch, null);
		ImageButton Btn_qqlogin = Tx_Swith.findViewById(R.id.qqlogin);
		ImageButton Btn_weixinlogin = Tx_Swith.findViewById(R.id.weixinlogin);
		Btn_qqlogin.setOnClickListener(listener);
		Btn_weixinlogin.setOnClickListener(listener);
		viewgroup.addView(Tx_Swith);
	}
	
	
	private View.OnClickListener listener  = new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  System.out.println("Android listener");
			  if(v.getId() == R.id.qqlogin){
				  // Removing first clears Tx_Swith, so ShowTxSitch can show the chooser again
				  // later.
				  RemoveTxSitch();
				  ((TencentSdk)TencentSdk.instance).SetPlatform(ePlatform.QQ,true);
			  }else if(v.getId() == R.id.weixinlogin){
				  RemoveTxSitch();
				  ((TencentSdk)TencentSdk.instance).SetPlatform(ePlatform.WX,true);
			  }
		  }
		};
	public void RemoveTxSitch(){
		viewgroup.removeView(Tx_Swith);
		Tx_Swith = null;
	  }

	public static void setInstance(Cocos2dxActivity sInstance) {
		TX_Switch.instance = sInstance;
	}
}
