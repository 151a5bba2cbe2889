/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any repository): only the
 * members the app calls. WXAPIFactory's API hands the message to the WeChat app by an Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);

    boolean sendResp(GetMessageFromWX.Resp resp);
}
