/*
 * Shows the account tab: the user's avatar, name, phone, points, balance and coupon count, plus a
 * grid of account functions and a row of menu buttons. onResume reads the cached user from
 * MApplication and fills the views at once, then posts an auto-login request and fills them again
 * from the reply. If that request fails with status 2, it clears the stored user and resets the
 * views to logged-out defaults. Every click first checks MApplication for a user and opens
 * LoginActivity when there is none. The res_user field, set in onResume, is shared with the avatar
 * click and the photo-picker callback.
 */
package com.evrera.uaandroid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.AccountBalanceActivity;
import com.evrera.uaandroid.activity.CarListActivity;
import com.evrera.uaandroid.activity.CouponActivity;
import com.evrera.uaandroid.activity.FavoriteActivity;
import com.evrera.uaandroid.activity.FeedBackActivity;
import com.evrera.uaandroid.activity.HeadActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MyCarRentalActivity;
import com.evrera.uaandroid.activity.MyCommentsActivity;
import com.evrera.uaandroid.activity.ParkingRecordActivity;
import com.evrera.uaandroid.activity.PayRecordActivity;
import com.evrera.uaandroid.activity.PersonalInfoActivity;
import com.evrera.uaandroid.activity.SettingActivity;
import com.evrera.uaandroid.activity.SignInActivity;
import com.evrera.uaandroid.activity.SystemMsgActivity;
import com.evrera.uaandroid.activity.WebViewActivity;
import com.evrera.uaandroid.adapter.UserFunctionsAdapter;
import com.evrera.uaandroid.bean.req.Req_BaseBean;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.List;

public class UserFragment extends com.evrera.uaandroid.fragment.BaseFragment implements View.OnClickListener, GalleryFinal.OnHanlderResultCallback
{
	private LinearLayout btn_user_info;
	private GridView gv_user_functions;
	private TextView tv_user_name;
	private TextView tv_user_phone;
	private TextView tv_user_integration;
	private TextView tv_user_balance;
	private TextView tv_user_coupon;
	private TextView tv_icon_user_right;
	private TextView tv_icon_user_functions;
	private TextView tv_icon_user_sign;
	private TextView tv_icon_user_aboutus;
	private TextView tv_icon_user_help;
	private TextView tv_icon_user_setting;
	private UserFunctionsAdapter userFunctionsAdapter;
	private LinearLayout btn_base_right;
	private LinearLayout btn_base_back;
	private LinearLayout ll_user_coupin;
	private LinearLayout btn_fragment_user_balance;
	private LinearLayout btn_user_aboutus;
	private TextView tv_base_back;
	private ImageView iv_user_photo;
	/**
	 * Last user loaded in onResume; it stays null until then, and the photo upload is skipped
	 * while it is null.
	 */
	private Res_User res_user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		iv_user_photo = (ImageView) view.findViewById(R.id.iv_user_photo);
		btn_user_info = (LinearLayout) view.findViewById(R.id.btn_user_info);
		gv_user_functions = (GridView) view.findViewById(R.id.gv_user_functions);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_user_phone = (TextView) view.findViewById(R.id.tv_user_phone);
		tv_user_integration = (TextView) view.findViewById(R.id.tv_user_integration);
		tv_user_balance = (TextView) view.findViewById(R.id.tv_user_balance);
		tv_user_coupon = (TextView) view.findViewById(R.id.tv_user_coupon);
		tv_icon_user_right = (TextView) view.findViewById(R.id.tv_icon_user_right);
		tv_icon_user_functions = (TextView) view.findViewById(R.id.tv_icon_user_functions);
		tv_icon_user_sign = (TextView) view.findViewById(R.id.tv_icon_user_sign);
		tv_icon_user_aboutus = (TextView) view.findViewById(R.id.tv_icon_user_aboutus);
		tv_icon_user_help = (TextView) view.findViewById(R.id.tv_icon_user_help);
		tv_icon_user_setting = (TextView) view.findViewById(R.id.tv_icon_user_setting);
		ll_user_coupin = (LinearLayout) view.findViewById(R.id.ll_user_coupin);
		btn_fragment_user_balance = (LinearLayout) view.findViewById(R.id.btn_fragment_user_balance);
		btn_user_aboutus = (LinearLayout) view.findViewById(R.id.btn_user_aboutus);
		tv_base_back = (TextView) view.findViewById(R.id.tv_base_back);
		btn_base_right = (LinearLayout) view.findViewById(R.id.btn_base_right);
		btn_base_back = (LinearLayout) view.findViewById(R.id.btn_base_back);
		
		// Icon glyphs are set once here, at inflate time, so they are already in place before
		// setEvent runs.
		TextUtil.setIconText(tv_icon_user_right, R.string.icon_user_right);
		TextUtil.setIconText(tv_icon_user_functions, R.string.icon_user_functions);
		TextUtil.setIconText(tv_icon_user_sign, R.string.icon_user_feedback);
		TextUtil.setIconText(tv_icon_user_aboutus, R.string.icon_user_about);
		TextUtil.setIconText(tv_icon_user_help, R.string.icon_user_help);
		TextUtil.setIconText(tv_icon_user_setting, R.string.icon_user_setting);
		return view;
	}
	
	@Override
	protected void init()
	{
		userFunctionsAdapter = new UserFunctionsAdapter(getActivity());
	}
	
	/**
	 * Expects a non-null user with a non-null avatar, because getAvatar() is dereferenced before
	 * any check.
	 */
	private void setUserInfo(Res_User res_user)
	{
		
		String avator = res_user.getAvatar();
		if (!res_user.getAvatar().contains("http"))
		{
			avator = OssHelper.getImageUrl(res_user.getAvatar());
		}
		MLogUtil.e("1111111===== " + avator);
		
		// Loads the avatar asynchronously through the shared ImageLoader, passing the default user
		// drawable to the display options.
		ImageLoader.getInstance().displayImage(avator, iv_user_photo, ImageLoaderConfig.getSquareImage(R.drawable.icon_default_user, 20));
		
		tv_user_name.setText(res_user.getTrueName());
		tv_user_phone.setText(res_user.getMobileNum());
		tv_user_integration.setText(res_user.getUserPoint());
		// The balance is passed through StringUtils.NullToStr with "0.00" as the fallback, the
		// same text the logged-out reset uses.
		tv_user_balance.setText(StringUtils.NullToStr(res_user.getAmount(), "0.00"));
		tv_user_coupon.setText(res_user.getCouponCount());
		// Makes the phone visible again, since both logged-out paths hide it with GONE.
		tv_user_phone.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		PushManager.getInstance().getClientid(getActivity());
		// A null user here means logged out, and the else branch below shows the placeholder
		// values.
		res_user = MApplication.getApplication().getUser_2();
		if (res_user != null)
		{
			// Cached values are shown first so the screen is filled before the auto-login reply
			// comes back.
			setUserInfo(res_user);
			// 自动登录，返回用户信息
			HttpUtil.post("login/autologin", new Req_BaseBean(), new BaseAjaxCallBack()
			{
				@Override
				public void onSuccess(Res_BaseBean t)
				{
					// The reply is stored in MApplication and then read back through getUser_2, so
					// res_user holds what the application returns, not the parsed object directly.
					MApplication.getApplication().setUser(t.getData(Res_User.class));
					res_user = MApplication.getApplication().getUser_2();
					setUserInfo(res_user);
				}
				
				@Override
				public void onFailure(int status, String msg)
				{
					// Only status 2 logs the user out; any other failure leaves the cached values
					// on screen.
					if (status == 2)
					{
						// Clears the stored user and resets the views to the same defaults as the
						// logged-out branch, then toasts the server message.
						MApplication.getApplication().setUser(null);
						tv_user_phone.setVisibility(View.GONE);
						tv_user_name.setText("点击登录");
						tv_user_integration.setText("0");
						tv_user_balance.setText("0.00");
						tv_user_coupon.setText("0");
						iv_user_photo.setImageResource(R.drawable.icon_default_user);
						ToastUtil.showShort(msg);
					}
					
				}
			});
		}
		else
		{
			tv_user_phone.setVisibility(View.GONE);
			tv_user_name.setText("点击登录");
			tv_user_integration.setText("0");
			tv_user_balance.setText("0.00");
			tv_user_coupon.setText("0");
			iv_user_photo.setImageResource(R.drawable.icon_default_user);
		}
		
	}
	
	@Override
	protected void loadData()
	{
		// Needs init to have created the adapter; the grid gets this adapter in setEvent.
		userFunctionsAdapter.refresh(UserFunctionsAdapter.getUserFunctions());
	}
	
	@Override
	protected void setEvent()
	{
		// Destinations are chosen by grid position, so they follow the order of
		// UserFunctionsAdapter.getUserFunctions(); reordering that list changes where each cell
		// leads, and positions above 7 do nothing.
		gv_user_functions.setAdapter(userFunctionsAdapter);
		gv_user_functions.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Each grid click checks the stored user at click time, so a logout in onResume
				// sends the next tap to LoginActivity.
				if (MApplication.getApplication().getUser_2() != null)
				{
					switch (position)
					{
						case 0:
							
							startActivity(FavoriteActivity.class);
							break;
						
						case 1:
							
							startActivity(CarListActivity.class);
							
							break;
						case 2: // 签到
							
							startActivity(SignInActivity.class);
							
							break;
						case 3: // 汽车租赁记录
							
							startActivity(MyCarRentalActivity.class);
							
							break;
						case 4:
							
							startActivity(MyCommentsActivity.class);
							
							break;
						case 5: // 支付记录
							
							startActivity(PayRecordActivity.class);
							
							break;
						
						case 6: // 停车记录
							
							startActivity(ParkingRecordActivity.class);
							
							break;
						case 7: // 摇一摇
							
							// Opens a page bundled in the app's assets inside WebViewActivity,
							// passing its header text and address as the "title" and "url" extras.
							Intent inte = new Intent(getActivity(), WebViewActivity.class);
							inte.putExtra("title", "摇一摇");
							inte.putExtra("url", "file:///android_asset/content/shake.html");
							startActivity(inte);
							
							break;
						
						default:
							break;
					}
				}
				else
				{
					startActivity(LoginActivity.class);
				}
			}
		});
		
		// These views all share this fragment's onClick, which dispatches on view id; getView()
		// must already be set, so setEvent has to run after onCreateView.
		btn_user_aboutus.setOnClickListener(this);
		iv_user_photo.setOnClickListener(this);
		btn_fragment_user_balance.setOnClickListener(this);
		tv_icon_user_right.setOnClickListener(this);
		getView().findViewById(R.id.btn_user_setting).setOnClickListener(this);
		getView().findViewById(R.id.btn_user_feedback).setOnClickListener(this);
		getView().findViewById(R.id.btn_user_info).setOnClickListener(this);
		getView().findViewById(R.id.btn_user_help).setOnClickListener(this);
		ll_user_coupin.setOnClickListener(this);
		// Both header buttons are hidden on this tab, so their listeners below fire only if the
		// buttons are made visible elsewhere.
		btn_base_back.setVisibility(View.GONE);
		btn_base_right.setVisibility(View.GONE);
		btn_base_right.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(SystemMsgActivity.class);
			}
		});
		
		btn_base_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToastUtil.showShort("选择地区");
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v)
	{
		
		// Without a stored user, every registered view leads to LoginActivity instead of its own
		// target.
		if (MApplication.getApplication().getUser_2() != null)
		{
			switch (v.getId())
			{
				case R.id.btn_user_info:
					
					startActivity(PersonalInfoActivity.class);
					
					break;
				case R.id.iv_user_photo:
					
					// Builds the avatar URL the same way setUserInfo does and passes it to
					// HeadActivity as "url"; it reads res_user, which onResume has set for a
					// logged-in user.
					String avator = res_user.getAvatar();
					if (!res_user.getAvatar().contains("http"))
					{
						avator = OssHelper.getImageUrl(res_user.getAvatar());
					}
					Intent in = new Intent(getActivity(), HeadActivity.class);
					in.putExtra("url", avator);
					startActivity(in);
					break;
				case R.id.ll_user_name_number:
					
					startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
					break;
				case R.id.tv_icon_user_right:
					
					showQrCodeDialog();
					
					break;
				case R.id.btn_fragment_user_balance:
					
					startActivity(AccountBalanceActivity.class);
					break;
				case R.id.ll_user_coupin:
					
					startActivity(CouponActivity.class);
					break;
				// Help and feedback both open FeedBackActivity.
				case R.id.btn_user_help:
					
					startActivity(FeedBackActivity.class);
					break;
				case R.id.btn_user_feedback:
					
					startActivity(FeedBackActivity.class);
					break;
				
				case R.id.btn_user_setting:
					
					startActivity(SettingActivity.class);
					
					break;
				case R.id.btn_user_aboutus:
					
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("title", "关于我们");
					intent.putExtra("url", "file:///android_asset/content/about.html");
					startActivity(intent);
					
					break;
				
				default:
					break;
			}
			
		}
		else
		{
			startActivity(LoginActivity.class);
		}
	}
	
	/**
	 * Shows a MessageDialog whose content comes entirely from the dialog_qrcode_msg layout.
	 */
	private void showQrCodeDialog()
	{
		MessageDialog messageDialog = new MessageDialog(getContext());
		messageDialog.setContentView(R.layout.dialog_qrcode_msg);
		messageDialog.show();
	}
	
	private final int REQUEST_CODE_CAMERA = 1000;
	private final int REQUEST_CODE_GALLERY = 1001;
	
	@Override
	public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList)
	{
		if (resultList.size() > 0)
		{
			if (res_user != null)
			{
				HttpUtil.UpAvater(res_user.getUserId(), resultList.get(0).getPhotoPath());
			}
			
			ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), iv_user_photo, ImageLoaderConfig.getSquareImage());
			
		}
		
	}
	
	@Override
	public void onHanlderFailure(int requestCode, String errorMsg)
	{
	}
}
