package com.cydevel.ShareAndPayByThirdParty;

/**
 * A third-party login's result, posted on EventBus by the WeChat, QQ and Weibo utils.
 * accountTypeId names the provider ("weixinKey", "qqKey", "weiboKey").
 */
public class ThirdLoginEvent {
    public String accountTypeId;
    public String accessToken;
    public String endDate;
    public String identification;
    public String openId;
    public String displayName;
    public String sex;
    public String avator;
    public String address;
    public String loginSource;
}
