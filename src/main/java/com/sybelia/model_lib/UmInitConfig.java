/*
 * Starts the Umeng SDK, then sets the app IDs, secrets and file providers for the WeChat, QQ,
 * DingTalk and WeChat Work share platforms, all from one method that takes a Context.
 */
package com.sybelia.model_lib;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UmInitConfig {
    public void UMinit(Context context){

        // The arguments are the app key, the channel name "umeng", the phone device type and a
        // push secret.
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY"
                ,"umeng",UMConfigure.DEVICE_TYPE_PHONE,"");

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // WeChat, QQ and WeChat Work all use this one FileProvider authority, which must match a
        // provider declared with that authority in the app manifest.
        PlatformConfig.setWXFileProvider("com.sybelia.student.fileprovider");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.sybelia.student.fileprovider");

        //钉钉

        PlatformConfig.setDing("YOUR_DING_APP_ID");

        PlatformConfig.setWXWork("YOUR_WXWORK_CORP_ID","YOUR_WXWORK_SECRET", "YOUR_WXWORK_AGENT_ID","YOUR_WXWORK_SCHEMA");
        PlatformConfig.setWXWorkFileProvider("com.sybelia.student.fileprovider");

    }
}
