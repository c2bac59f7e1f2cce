// Stand-in for Umeng social's SHARE_MEDIA (not served): the third-party platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
