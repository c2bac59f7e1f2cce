// Stand-in for the Weibo SDK's WeiboMultiMessage (not served): what a share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
