/*
 * Lets the user link or unlink WeChat, Weibo and QQ accounts to their account in the app. Each
 * time the screen resumes, checkBind asks the server which accounts are already linked, relabels
 * the matching buttons and keeps the returned records. onClick then reads each button's label to
 * choose between starting that provider's login flow and calling unBingThird. Each login flow
 * builds a Req_BindThird from the provider's answer and passes it to thirdLogin. QQ and Weibo
 * authorization results arrive through onActivityResult, which routes them to qqLoginListener or
 * to the Weibo SSO handler kept by AndroidShare.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_BindThird;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定账号
 */
public class BindedAccountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These buttons also hold state: onClick reads their label to decide between binding and
	 * unbinding.
	 */
	private Button btn_bind_account_weixin, btn_bind_account_weibo, btn_bind_account_qq;
	/**
	 * Records returned by checkBind, posted unchanged to the unbind endpoint. Each stays null
	 * until checkBind finds a matching app key, and unBingThird does nothing with a null record.
	 */
	private Req_BindThird weixinUnBind, sinaUnBind, qqUnBind;// 微信，新浪,qq解绑接口
	/**
	 * The field has the same name as its class, so calls such as AndroidShare.getTencent() below
	 * go through this instance.
	 */
	private AndroidShare AndroidShare;

	@Override
	protected void init() {
		// Built in init so that it exists before the click handlers and onActivityResult use it.
		// The QQ share platform is registered with qqLoginListener, the same listener the QQ login
		// uses.
		AndroidShare = new AndroidShare(this, "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
				"慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
				"http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
		AndroidShare.addQQSharePlatForm(MApplication.qqAppId, "", qqLoginListener);
		AndroidShare.addSinaSharePlatForm(MApplication.sinaAppId, "http://www.weibo.com");
	}

	@Override
	protected void initView() {
		setTitle("绑定账号");
		addContentView(R.layout.activity_binded_account);
		btn_bind_account_weixin = (Button) findViewById(R.id.btn_bind_account_weixin);
		btn_bind_account_weibo = (Button) findViewById(R.id.btn_bind_account_weibo);
		btn_bind_account_qq = (Button) findViewById(R.id.btn_bind_account_qq);
	}

	/**
	 * The app key of each record chooses which button is relabeled and which field keeps the
	 * record. Keys that match no case are ignored, and an empty list leaves the labels and fields
	 * unchanged.
	 */
	private void checkBind() {
			DialogUtil.showLoadingDialog(this);
			HttpUtil.get("user/find_user_bind", new BaseAjaxCallBack() {
				@Override
				public void onSuccess(Res_BaseBean t) {
					List<Req_BindThird> list = t.getDataList(Req_BindThird.class);
					for (Req_BindThird req_BindThird : list) {
						switch (req_BindThird.getAppKey()) {
						case "weixinKey":
							btn_bind_account_weixin.setText("解绑");
							weixinUnBind = req_BindThird;
							break;
						case "weiboKey":
							btn_bind_account_weibo.setText("解绑");
							sinaUnBind = req_BindThird;
							break;
						case "qqKey":
							btn_bind_account_qq.setText("解绑");
							qqUnBind = req_BindThird;
							break;
						}
					}
				}

				@Override
				public void onFailure(final int status, final String msg) {
					ToastUtil.showShort(msg);
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the bindings are read again when the user returns from a
		// provider's screen.
		checkBind();
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 第三方登陆
	 * 
	 * @param req_ThirdLogin
	 *            req_ThirdLogin
	 */
	private void thirdLogin(Req_BindThird req_ThirdLogin) {
		// On success the activity finishes instead of refreshing its labels. On failure the server
		// message is shown and the screen stays open.
		HttpUtil.post("user/user_third_bind", req_ThirdLogin, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(Res_BaseBean t) {
				ToastUtil.showShort("恭喜您，绑定成功");
				finish();
			}

			@Override
			public void onFailure(final int status, final String msg) {
				ToastUtil.showShort(msg);
			}
		});
	}
 
    /** 
     * 实现qq接口回调 ，获取qq数据  IUiListener
     */  
    IUiListener qqLoginListener = new IUiListener() { 
        @Override  
        public void onCancel() {
        }  
  
        @Override  
        public void onComplete(Object jsonObj) {  
            // QQ binding takes two steps. The login result supplies openid, token and expiry, and
            // these are loaded into the Tencent object. The profile is then fetched, and the bind
            // request is sent only once the profile arrives.
            if(jsonObj == null) 
            	return;  
  
            try {  
                JSONObject jo = (JSONObject) jsonObj;  
                MLogUtil.e("jo ret " + jo.optInt("ret"));
  
                // Only ret == 0 goes on. Any other value does nothing, and a missing key makes
                // getInt throw into the empty catch.
                int ret = jo.getInt("ret");  
  
                if (ret == 0) {  
                	Req_BindThird req_ThirdLogin = new Req_BindThird();
                    String openID = jo.getString("openid");  
                    String accessToken = jo.getString("access_token");  
                    String expires = jo.getString("expires_in");
            		req_ThirdLogin.setAppKey("qqKey");// qq
            		req_ThirdLogin.setAccessToken(accessToken);
            		req_ThirdLogin.setEndDate("");
            		req_ThirdLogin.setIdentification(openID);
                    // The openid and token must be set before UserInfo is built, because UserInfo
                    // takes its token from getQQToken().
                    AndroidShare.getTencent().setOpenId(openID);  
                    AndroidShare.getTencent().setAccessToken(accessToken, expires); 
                    UserInfo qqUserInfo = new UserInfo(mContext, AndroidShare.getTencent().getQQToken());
                    qqUserInfo.getUserInfo(new IUiListener() {
						
						@Override
						public void onError(UiError error) {
						}
						
						@Override
						public void onComplete(Object response) {
							if(response == null) 
		                    	return;  
		          
		                    try {  
		                        JSONObject jo = (JSONObject) response;  
		                        MLogUtil.e("QQ用户信息 "+jo);  
		                        String nickName=jo.getString("nickname");
		                        String gender=jo.getString("gender");
		                        String head=jo.getString("figureurl");
		                        // Gender is mapped for the server: "男" gives "1", any other
		                        // non-empty value such as "女" gives "2", and an empty value gives
		                        // "0".
		                        if(!StringUtils.isEmpty(gender)){
		                        	if(gender.equals("男")){
		                        		gender="1";
		                        	}else{
		                        		gender="2";
		                        	}
		                        }else{
		                        	gender="0";
		                        }
		                        req_ThirdLogin.setDisplayName(nickName);
				        		req_ThirdLogin.setSex(gender);
				        		req_ThirdLogin.setAvator(head);
				        		// Province and city are joined directly, with no separator.
				        		req_ThirdLogin.setAddress(jo.getString("province") + jo.getString("city"));
				            	// If any of the profile keys read above is missing, getString
				            	// throws into the catch and no bind request is sent.
				            	thirdLogin(req_ThirdLogin);
		                    } catch (Exception e) {  
		                    }
						}
						
						@Override
						public void onCancel() {
						}
					});
                } 
            } catch (Exception e) {  
            }  
        }  
  
        @Override  
        public void onError(UiError error) {
        	// Both a toast and a log line are written, so the user sees the QQ error message.
        	ToastUtil.showShort("登录失败"+error.errorMessage);
        	MLogUtil.e("onError" + error.errorMessage);
        }  
    };
	
	/**
	 * qq登录
	 */
	private void loginByQQ() {
		AndroidShare.addQQLoginPlatForm(MApplication.qqAppId, qqLoginListener);
	}

	/**
	 * 微信登录
	 */
	private void loginByWeiXin() {
		// WeChat returns its profile in one step as a map, so no second request is needed.
		AndroidShare.loginByWX(new UMAuthListener() {

			@Override
			public void onError(SHARE_MEDIA paramSHARE_MEDIA, int paramInt, Throwable paramThrowable) {
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, final int action, Map<String, String> map) {
				MLogUtil.e("微信用户信息=== " + map);
				Req_BindThird req_ThirdLogin = new Req_BindThird();
        		req_ThirdLogin.setAppKey("weixinKey");// 微信
        		// For WeChat an empty access token is sent, and the openid serves as the
        		// identification.
        		req_ThirdLogin.setAccessToken("");
        		req_ThirdLogin.setEndDate("");
        		req_ThirdLogin.setIdentification(map.get("openid"));
        		req_ThirdLogin.setDisplayName(map.get("nickname"));
        		// Sex is passed as the map gives it, without the gender mapping used for QQ.
        		req_ThirdLogin.setSex(map.get("sex"));
        		req_ThirdLogin.setAvator(map.get("headimgurl"));
        		// For a missing key Map.get returns null, and string concatenation then inserts
        		// the text "null".
        		req_ThirdLogin.setAddress(map.get("country") + map.get("province") + map.get("city"));
            	thirdLogin(req_ThirdLogin);
			}

			@Override
			public void onCancel(SHARE_MEDIA paramSHARE_MEDIA, int paramInt) {
			}
		});
	}

	@Override
	protected void setEvent() {
		btn_bind_account_weixin.setOnClickListener(this);
		btn_bind_account_weibo.setOnClickListener(this);
		btn_bind_account_qq.setOnClickListener(this);
	}

	/**
	 * 解绑第三方登陆
	 * 
	 * @param req_bindThird
	 *            req_bindThird
	 */
	private void unBingThird(final Req_BindThird req_bindThird) {
		// A null record means no binding was found, so no dialog appears.
		if (req_bindThird != null) {
			final MessageDialog dialog = new MessageDialog(mContext);
			dialog.setMessage("是否解绑该账号？");
			dialog.setRightBtn("是", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is sent and the dialog is dismissed right away, without waiting
					// for the response.
					HttpUtil.post("user/user_third_unbind", req_bindThird, new BaseAjaxCallBack() {
						@Override
						public void onSuccess(Res_BaseBean t) {
							ToastUtil.showShort("恭喜您解绑成功");
							// As with binding, success closes the screen rather than updating the
							// labels.
							finish();
						}

						@Override
						public void onFailure(final int status, final String msg) {
							ToastUtil.showShort(msg);
						}
					});
					dialog.dismiss();
				}
			});
			dialog.setLeftBtn("否", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_account_weixin:
			// The trimmed label is compared with "绑定". Any other label, including "解绑" set by
			// checkBind, leads to unbinding with the stored record.
			if (btn_bind_account_weixin.getText().toString().trim().equals("绑定"))
				loginByWeiXin();
			else
				unBingThird(weixinUnBind);
			break;
		case R.id.btn_bind_account_weibo:
			if (btn_bind_account_weibo.getText().toString().trim().equals("绑定"))
				loginBySina();
			else
				unBingThird(sinaUnBind);
			break;
		case R.id.btn_bind_account_qq:
			if (btn_bind_account_qq.getText().toString().trim().equals("绑定"))
				loginByQQ();
			else
				unBingThird(qqUnBind);
			break;
		default:
			break;
		}
	}

	/**
	 * 新浪登录
	 */
	private void loginBySina() {
		AndroidShare.addSinaLoginPlatForm(MApplication.sinaAppId, "http://www.weibo.com",new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle values) {
				// The token is parsed from the returned bundle, and isSessionValid decides whether
				// a bind request is made.
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				MLogUtil.e("新浪values " + values.keySet());
				MLogUtil.e("新浪uid " + mAccessToken.getUid());
				if (mAccessToken.isSessionValid()) {
					// The bind record is built from the uid and token of the parsed Weibo result.
					thirdLogin(new Req_BindThird("weiboKey", // 新浪
							mAccessToken.getUid(), mAccessToken.getToken(), ""));
				} else {
					// An invalid session is only logged, and the user sees nothing.
					MLogUtil.e("新浪登录失败： " + values.getString("code"));
				}

			}

			@Override
			public void onCancel() {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101: QQ 登录请求码
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
			super.onActivityResult(requestCode, resultCode, data);
		} else if (AndroidShare.getSsoHandler() != null) {
			AndroidShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
