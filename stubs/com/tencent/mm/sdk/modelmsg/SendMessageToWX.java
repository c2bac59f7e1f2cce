// Stand-in for the older WeChat SDK's SendMessageToWX (not served): a share request to the WeChat
// app, to a chat (scene 0) or to the moments (scene 1).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
