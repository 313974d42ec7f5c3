/*
 * Keeps a per-player list of order strings in an app-private file named openid plus .txt, each
 * entry followed by a pipe. doUpdateFile appends or removes one order, and readInStream reads a
 * whole stream into a String. The streams come from TencentSdk.instance's game activity, so that
 * instance must exist first.
 */
package org.zenvenix;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils{
	public static FileInputStream openFileInput(String openid) throws FileNotFoundException{
		return TencentSdk.instance.getGameActivity().openFileInput(openid);
	}
	
	public static FileOutputStream openFileOutput(String orderid,int mode) throws FileNotFoundException{		
		return TencentSdk.instance.getGameActivity().openFileOutput(orderid,mode);
	}
	
	/**
	 * 更新文件
	 * @param orderid  订单id
	 * @param openid    玩家id
	 * @param isSave  true 追加订单    false 从文件中移除订单
	 */
	public static synchronized void doUpdateFile(String orderid,String openid,boolean isSave) {
		// Appending writes orderid plus a pipe, so saving a then b gives a|b|.
		if (isSave) {
			FileOutputStream out ;
			try {
					
							out = openFileOutput(openid + ".txt",Context.MODE_APPEND);
							out.write((orderid + "|").getBytes());
			
			    	   out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			String order = "";
			try {
				FileInputStream in = TencentSdk.instance.getGameActivity().openFileInput(openid + ".txt");
				// Removal rebuilds the list without any entry equal to orderid and overwrites the
				// file: a|b|a| minus a leaves b|. A missing file leaves order empty, so an empty
				// file is written.
				String[] orderArr = readInStream(in).split("\\|");
				for(int i=0;i<orderArr.length;i++){
					if(!orderid.equals(orderArr[i])){
						order += orderArr[i] + "|";
					}
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			
			FileOutputStream out;
			try {
				 out = TencentSdk.instance.getGameActivity().openFileOutput(openid + ".txt",Context.MODE_PRIVATE);
				out.write(order.getBytes());
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
						
		}
	}

	public static String readInStream(FileInputStream inStream) {
		try {
			// Copies in 1024-byte chunks until read returns -1, then decodes with the platform
			// default charset; an IOException is logged and null is returned.
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			inStream.close();
			return outSteam.toString();
		} catch (IOException e) {
			Log.i("UpdateFileError", e.getMessage());
		}
		return null;
	}
}
