/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any repository): only the
 * members the app calls. WXAPIFactory's API hands the message to the WeChat app by an Intent.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public String emojiPath;
}
