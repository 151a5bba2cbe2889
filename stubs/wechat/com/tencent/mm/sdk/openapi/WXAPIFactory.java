/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any repository): only the
 * members the app calls. WXAPIFactory's API hands the message to the WeChat app by an Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.File;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            // Always true here: appId and checkSignature are ignored and nothing is registered
            // with WeChat, unlike the SDK.
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                return send(context, req.message, req.transaction, req.scene);
            }

            public boolean sendResp(GetMessageFromWX.Resp resp) {
                return send(context, resp.message, resp.transaction, SendMessageToWX.Req.WXSceneSession);
            }
        };
    }

    /** Sends the emoji file, its thumbnail, the transaction and the scene to package com.tencent.mm. */
    static boolean send(Context context, WXMediaMessage message, String transaction, int scene) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mm");
        intent.setType("image/gif");
        // Only emoji messages work here, since any other media object fails this cast.
        intent.putExtra(Intent.EXTRA_STREAM,
            Uri.fromFile(new File(((WXEmojiObject) message.mediaObject).emojiPath)));
        intent.putExtra("thumbData", message.thumbData);
        intent.putExtra("transaction", transaction);
        intent.putExtra("scene", scene);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
