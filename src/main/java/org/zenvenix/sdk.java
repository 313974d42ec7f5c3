/*
 * Configures the Tencent SDK by picking the order notify and query URLs for either the test or the
 * production server. It then registers the two SDK numbers and builds the shared instance on the
 * Cocos activity.
 */
package org.zenvenix;

import com.liujin.publiclib.GameActivity;

import org.cocos2dx.beauty.xiayi;

public class sdk extends TencentSdk
{
    private static final String official_getUrl="http://center.example:7031/centerappstore/tencentNotify.jsp";
    private static final String official_bufaUrl="http://center.example:7031/centerappstore/tencentQuery.jsp";


    public sdk(GameActivity gameActivity)
    {
        super(gameActivity);
    }

    public static void initSDK()
    {
        // connectCeshiServer picks which URL pair is used; this is done before the instance is
        // created.
        if(connectCeshiServer){
            getUrl="http://192.168.2.251:7007/centerappstore/tencentNotify.jsp";
            bufaUrl="http://192.168.2.251:7007/centerappstore/tencentQuery.jsp";
        }else{
            getUrl=official_getUrl;
            bufaUrl=official_bufaUrl;
        }
        setSdkNum(504117001,504117002);
        // The static instance is replaced each time initSDK runs.
        instance = new sdk(xiayi.s_BeautyActivityIntance);
    }
}
