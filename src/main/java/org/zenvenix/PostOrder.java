/*
 * Background thread that resends one player's stored orders. It reads openid.txt and, for each
 * pipe-separated order holding the field openid equal to this player, posts the player's keys and
 * the sdk number followed by the order to TencentSdk.getUrl. When the reply trims to success, the
 * order is removed from the file through AppUtils.doUpdateFile.
 */
package org.zenvenix;

import com.liujin.publiclib.HttpUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class PostOrder extends Thread {
	private String m_open_id;
	private String m_openkey;
	private String m_pf;
	private String m_pfkey;
	
	public PostOrder(String openid,String openkey,String pf,String pfkey){
		m_open_id = openid;
		m_openkey = openkey;
		m_pf = pf;
		m_pfkey = pfkey;
	}
	
	@Override
	public void run() {
		String[] str = new String[4];
		try {
			FileInputStream input = AppUtils.openFileInput(m_open_id + ".txt");
			
			String order = AppUtils.readInStream(input);
		    String[] orders = order.split("\\|");
	    			
	    	for(int j = 0 ; j <orders.length; j++)
	    	{
	    		// An empty entry ends the scan, so any orders after it are not sent.
	    		if(orders[j].equals(""))
	    		{
	    			break;
	    		}
	    		
	    		String[] fields = orders[j].split("&");
				
				
				for(int k = 0; k < fields.length; k++ )
				{	
					String c = fields[k].trim();										
					
					if(c.equals("openid="+m_open_id)){
						str[0] = "openkey=" + m_openkey+"&";
						str[1] = "pf=" + m_pf+"&";
						str[2] = "pfkey="+ m_pfkey +"&";
						str[3] = "peersite="+((TencentSdk )TencentSdk.instance).getSDKNum() + "&";	
						// Example: with openkey K, pf P, pfkey F, number 3 and order
						// openid=x&money=6, the body is
						// openkey=K&pf=P&pfkey=F&peersite=3&openid=x&money=6.
						String wanJiaInfo = str[0]+str[1]+str[2]+str[3]+orders[j];
						String getData = new String(wanJiaInfo.getBytes(), "utf-8");
						final String result = HttpUtil.doPost(TencentSdk.getUrl, getData);
						if(result.trim().equals("success")){
							AppUtils.doUpdateFile(orders[j], m_open_id, false);
							
						}
					}
				}
	    	}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
