// Stand-in for the older WeChat SDK's WXWebpageObject (not served): a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
