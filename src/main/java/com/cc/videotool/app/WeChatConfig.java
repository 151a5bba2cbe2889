/*
 * Groups a single public static string constant for configuration.
 */
package com.cc.videotool.app;

public class WeChatConfig {


    /**
     * 微信开放平台申请到的 appId
     */
    public static final String appId = "YOUR_WECHAT_APP_ID";

}
