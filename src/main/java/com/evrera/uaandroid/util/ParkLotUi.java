/*
 * Binds a parking-lot detail screen. The constructor looks up the activity's views, gives several
 * of them icon glyphs, wires click handlers and registers with EventBus. upUI stores the given lot
 * and fills in its text, prices, rule, photo, star images and comment list. The click handlers
 * read that stored lot to post OpenPinglun and Tab events, open a panorama, share, or start Baidu
 * navigation from the device location. Posted NaviEvent objects also start navigation. The
 * EventBus registration lasts until the owning activity is destroyed; at that point a lifecycle
 * callback unregisters both this object and itself.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.hw.common.ui.NoSvListView;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CommentListAdapter;
import com.evrera.uaandroid.bean.event.NaviEvent;
import com.evrera.uaandroid.bean.event.OpenPinglun;
import com.evrera.uaandroid.bean.event.Tab;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.BaiduNaviUtil;
import com.evrera.uaandroid.utils.BaiduPanoUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.TextUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

public class ParkLotUi {

	/**
	 * Lot last passed to upUI. Every click handler reads it when tapped, so each one acts on the
	 * lot shown most recently rather than the one shown when the handler was set up.
	 */
	private Res_ParkingLot parkingLot;

	/**
	 * 跳转全景
	 */
	private BaiduPanoUtil mBaiduPanoUtil = new BaiduPanoUtil();

	/**
	 * 百度导航
	 */
	private BaiduNaviUtil mBaiduNaviUtil;

	/**
	 * Owning screen. Views are looked up in it, navigation and sharing are started from it, and
	 * the destroy callback compares against it to know when to unregister.
	 */
	private Activity activity;

	public ImageView img_near_scroll_navigation;

	public NoSvListView lv_comments;


	public RelativeLayout rl_rule_title;
	public RelativeLayout rl_rule_details;

	public ImageButton ib_arrow;
	public TextView btn_search_nearby;
	public TextView btn_see_all_view;


	public TextView tv_title_navigate;
	public TextView tv_title_park_info;
	public TextView iv_rule;
	public TextView iv_comments;
	private TextView tv_title_pinglun;
	
	public RelativeLayout btn_near_bottom_navi;
	public TextView tv_near_park_name;
	public TextView tv_near_park_type;
	public TextView tv_near_park_status;
	public TextView tv_park_location;
	public ImageView iv_park_rate;
	public TextView tv_park_free;
	public TextView tv_total_park_lot;
	
	public TextView tv_preserve_free;
	public TextView tv_total_preserve_lot;
	public TextView tv_title_shoucang;
	public TextView tv_free_time;
	public TextView tv_price_current;
	public TextView tv_free_time_unit;
	public TextView tv_price_current_unit;
	private TextView tv_title_fenxiang;
	public TextView tv_long_park_info;
	public TextView tv_long_park_detail_free;
	
	public ImageView iv_near_scroll_bottom_park;
	public ImageView iv_grade;
	public ImageView iv_park_comments_score;
	public TextView tv_near_scroll_bottom_park_name;
	public TextView tv_near_scroll_bottom_park_price;
	public TextView tv_near_scroll_bottom_park_distance;
	public TextView tv_rule_details;
	public TextView tv_park_detail_free;
	public TextView tv_park_detail_distance;
	public ImageView iv_near_location ;

	/**
	 * Views are found in the activity's current content, so this must run after the layout holding
	 * these ids is set; otherwise the lookups return null and the listener wiring below fails.
	 */
	public ParkLotUi(Activity activity) {
		mBaiduNaviUtil = BaiduNaviUtil.getInstance(activity);
		this.activity = activity;

		img_near_scroll_navigation = (ImageView) activity.findViewById(R.id.img_near_scroll_navigation);
		lv_comments = (NoSvListView) activity.findViewById(R.id.lv_comments);

		rl_rule_title = (RelativeLayout) activity.findViewById(R.id.rl_rule_title);
		rl_rule_details = (RelativeLayout) activity.findViewById(R.id.rl_rule_details);
		ib_arrow = (ImageButton) activity.findViewById(R.id.ib_arrow);


		btn_search_nearby = (TextView) activity.findViewById(R.id.btn_search_nearby);
		btn_see_all_view = (TextView) activity.findViewById(R.id.btn_see_all_view);
		
		tv_title_navigate = (TextView) activity.findViewById(R.id.tv_title_navigate);
		tv_title_park_info = (TextView) activity.findViewById(R.id.tv_title_park_info);
		
		iv_rule = (TextView) activity.findViewById(R.id.iv_rule);
		iv_comments = (TextView) activity.findViewById(R.id.iv_comments);
		tv_title_pinglun = (TextView) activity.findViewById(R.id.tv_title_pinglun);
		
		btn_near_bottom_navi = (RelativeLayout) activity.findViewById(R.id.btn_near_bottom_navi);
		tv_near_park_name = (TextView) activity.findViewById(R.id.tv_near_park_name);
		tv_near_park_type = (TextView) activity.findViewById(R.id.tv_near_park_type);
		tv_near_park_status = (TextView) activity.findViewById(R.id.tv_near_park_status);
		tv_park_location = (TextView) activity.findViewById(R.id.tv_park_location);
		iv_park_rate = (ImageView) activity.findViewById(R.id.iv_park_rate);
		tv_park_free = (TextView) activity.findViewById(R.id.tv_park_free);
		tv_total_park_lot = (TextView) activity.findViewById(R.id.tv_total_park_lot);
		
		tv_preserve_free = (TextView) activity.findViewById(R.id.tv_preserve_free);
		tv_total_preserve_lot = (TextView) activity.findViewById(R.id.tv_total_preserve_lot);
		
		tv_title_shoucang = (TextView) activity.findViewById(R.id.tv_title_shoucang);
		tv_free_time = (TextView) activity.findViewById(R.id.tv_free_time);
		tv_price_current = (TextView) activity.findViewById(R.id.tv_price_current);
		tv_free_time_unit = (TextView) activity.findViewById(R.id.tv_free_time_unit);
		tv_price_current_unit = (TextView) activity.findViewById(R.id.tv_price_current_unit);
		tv_title_fenxiang = (TextView) activity.findViewById(R.id.tv_title_fenxiang);
		tv_long_park_info = (TextView) activity.findViewById(R.id.tv_long_park_info);
		tv_long_park_detail_free = (TextView) activity.findViewById(R.id.tv_long_park_detail_free);
		
		iv_near_scroll_bottom_park = (ImageView) activity.findViewById(R.id.iv_near_scroll_bottom_park);
		iv_grade = (ImageView) activity.findViewById(R.id.iv_grade);
		iv_park_comments_score = (ImageView) activity.findViewById(R.id.iv_park_comments_score);
		tv_near_scroll_bottom_park_name = (TextView) activity.findViewById(R.id.tv_near_scroll_bottom_park_name);
		tv_near_scroll_bottom_park_price = (TextView) activity.findViewById(R.id.tv_near_scroll_bottom_park_price);
		tv_near_scroll_bottom_park_distance = (TextView) activity.findViewById(R.id.tv_near_scroll_bottom_park_distance);
		
		tv_rule_details = (TextView) activity.findViewById(R.id.tv_rule_details);
		tv_park_detail_free = (TextView) activity.findViewById(R.id.tv_park_detail_free);
		tv_park_detail_distance = (TextView) activity.findViewById(R.id.tv_park_detail_distance);
		iv_near_location  = (ImageView) activity.findViewById(R.id.iv_near_location );
		
		// Replaces the text of these views with icon string resources, so whatever text the layout
		// gives them is overwritten.
		TextUtil.setIconText(btn_search_nearby, R.string.icon_near_near);
		TextUtil.setIconText(btn_see_all_view, R.string.icon_near_camera);
		
		TextUtil.setIconText(tv_title_navigate, R.string.icon_near_title_mudidi);
		TextUtil.setIconText(tv_title_park_info, R.string.icon_biaojichewei);
		TextUtil.setIconText(iv_rule, R.string.icon_tixing);
		TextUtil.setIconText(iv_comments, R.string.icon_pinglun);
		TextUtil.setIconText(tv_title_pinglun, R.string.icon_pinglun);
		TextUtil.setIconText(tv_title_fenxiang, R.string.icon_fenxiang);
		TextUtil.setIconText(tv_long_park_info, R.string.qiandao);
		TextUtil.setIconText(tv_title_shoucang, R.string.icon_shoucang);
		// Handlers are wired before registering, so the views already respond by the time EventBus
		// events can arrive.
		setEvent();
		EventBus.getDefault().register(this);
		// The callback is registered on the Application, so it hears about every activity. It is
		// needed because this object has no lifecycle of its own and would otherwise stay
		// registered with EventBus after its screen is gone.
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				// Reference comparison: destroying any other activity is ignored, and only the
				// owning one triggers cleanup.
				if (a == ParkLotUi.this.activity) {
					EventBus.getDefault().unregister(ParkLotUi.this);
					// Removing the callback itself as well keeps the Application from holding on
					// to this object after cleanup.
					a.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}
		});
	}

	/**
	 * Installs every click handler in one pass. Handlers that touch parkingLot rely on upUI having
	 * been called before the user taps.
	 */
	private void setEvent() {
		activity.findViewById(R.id.ll_shoucang).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both this view and ll_pinglun post the same event class, differing only in type:
				// "2" here and "1" below. The listener tells them apart by that field.
				OpenPinglun mOpenPinglun = new OpenPinglun();
				mOpenPinglun.praklotid = parkingLot.getId();
				mOpenPinglun.type = "2";
				EventBus.getDefault().post(mOpenPinglun);
				
			}
		});
		
		activity.findViewById(R.id.ll_pinglun).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpenPinglun mOpenPinglun = new OpenPinglun();
				mOpenPinglun.praklotid = parkingLot.getId();
				mOpenPinglun.type = "1";
				EventBus.getDefault().post(mOpenPinglun);
				
			}
		});
		
		activity.findViewById(R.id.ll_fenxiang).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a share with a fixed promotional title and body, a fixed download link
				// and an empty last argument. Nothing about the current lot is shared.
				AndroidShare mAndroidShare = new AndroidShare(activity,
						"慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商", "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
						"http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
				mAndroidShare.shareByMobile();
			}
		});
		
		
		iv_near_location.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts a Tab centred on the device's current position. The double coordinates are
				// narrowed to float, which keeps about seven significant digits.
				Tab mTab = new Tab(true);
				mTab.lng = (float) LBSUtil.getLocation().longitude;
				mTab.lat = (float) LBSUtil.getLocation().latitude;
				mTab.thisLocation = false;
				EventBus.getDefault().post(mTab);
			}
		});
		
		btn_search_nearby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same Tab event as the location button, but centred on the shown lot's
				// coordinates instead of the device position.
				Tab mTab = new Tab(true);
				mTab.lng = (float) parkingLot.getLongitude();
				mTab.lat = (float) parkingLot.getLatitude();
				mTab.thisLocation = false;
				EventBus.getDefault().post(mTab);

			}
		});

		btn_see_all_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// LatLng takes latitude first, so the lot's latitude and longitude are passed in
				// that order.
				LatLng lat = new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude());
				mBaiduPanoUtil.startPano(activity, lat);
			}
		});

		btn_near_bottom_navi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a route from the device location to the lot. Any exception while starting
				// is printed and swallowed, so a failed start leaves the screen as it is. The
				// image handler below does exactly the same.
				try {
					mBaiduNaviUtil.start(activity, LBSUtil.getLocation().latitude, LBSUtil.getLocation().longitude,
							parkingLot.getLatitude(),  parkingLot.getLongitude());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		img_near_scroll_navigation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mBaiduNaviUtil.start(activity, LBSUtil.getLocation().latitude, LBSUtil.getLocation().longitude,
							parkingLot.getLatitude(),  parkingLot.getLongitude());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		rl_rule_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggle: GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes
				// GONE.
				if (rl_rule_details.getVisibility() == View.GONE){
					rl_rule_details.setVisibility(View.VISIBLE);
				}else{
					rl_rule_details.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * EventBus calls methods with this name on the main thread. The event supplies the
	 * destination, passed latitude then longitude, while the start is always the device location.
	 */
	public void onEventMainThread(NaviEvent mNaviEvent) {
		try {
			mBaiduNaviUtil.start(activity, LBSUtil.getLocation().latitude, LBSUtil.getLocation().longitude,
					mNaviEvent.lat, mNaviEvent.lng);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据停车场信息更新页面显示
	 */
	public void upUI(Res_ParkingLot lot) {
		// Logs the whole lot serialised as JSON before anything else happens.
		MLogUtil.e(JSON.toJSONString(lot));
		// Stored before filling the views, so the click handlers use this lot even if filling
		// fails partway.
		parkingLot = lot;
		// Failures while filling the views are printed and skipped, so the comment list below is
		// still bound.
		try {
			setMarkPark(lot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing comment list is replaced with an empty one on the lot itself, so the adapter
		// always receives a list.
		if (lot.getWitComments() == null) {
			lot.setWitComments(new ArrayList<>());
		}
		// A new adapter is created on each call rather than reused, so the previous comments are
		// fully replaced.
		CommentListAdapter adapter = new CommentListAdapter(activity, R.layout.item_comments);
		lv_comments.setAdapter(adapter);
		adapter.refresh(lot.getWitComments());
	}

	private void setMarkPark(Res_ParkingLot res_parkingLot) {
		// A null lot leaves every view unchanged.
		if (res_parkingLot != null) {
			String addr = res_parkingLot.getParkAddress();
			// Free spaces are total minus occupied, floored at zero. Example: 50 spaces with 53
			// occupied gives -3, which is shown as 0.
			int freePark = res_parkingLot.getParkingSpaceNumber() - res_parkingLot.getOccupyCount();

			if (freePark < 0) {
				freePark = 0;
			}

			tv_near_park_name.setText(res_parkingLot.getName());
			tv_near_park_type.setText(res_parkingLot.getParkType());
			tv_near_park_status.setText(res_parkingLot.getBusy());
			tv_park_location.setText(addr);
			// Shown as a free/total pair: this view holds the free count and the next one
			// "/total", for example "12" and "/40".
			tv_park_free.setText(freePark + "");
			tv_total_park_lot.setText("/" + res_parkingLot.getParkingSpaceNumber());
		
			tv_preserve_free.setText(res_parkingLot.getCanLongRentNum()+"");
			tv_total_preserve_lot.setText("/"+res_parkingLot.getTotalLongRentNum());
			tv_free_time.setText(res_parkingLot.getFreeTime()+"");
			tv_free_time_unit.setText("/"+res_parkingLot.getFreeTimeUnit());
			tv_price_current.setText(res_parkingLot.getPrice()+"");
			tv_price_current_unit.setText("/"+res_parkingLot.getUnit());
			tv_near_scroll_bottom_park_name.setText(res_parkingLot.getName());
			tv_near_scroll_bottom_park_price.setText("当前时段收费"+res_parkingLot.getPrice()+"/"+res_parkingLot.getUnit());
			tv_near_scroll_bottom_park_distance.setText(addr);
			String rule = res_parkingLot.getCalculationRuleData();
			// The rule text is used as given when empty. Otherwise every two-character sequence
			// "/n" becomes a real line break, so "a/nb" shows on two lines.
			if (StringUtils.isEmpty(rule)) {
			} else {
				if (rule.contains("/n")){
					rule = rule.replaceAll("/n", "\n");
				}
			}
			tv_rule_details.setText(rule);
			String free = "空闲泊位" + freePark + "个";
			
			// The total is added only when non-zero. Example: 12 free of 40 gives both counts,
			// while a total of 0 shows only the free count.
			if (res_parkingLot.getParkingSpaceNumber() != 0){
				free = free + ",共有" + res_parkingLot.getParkingSpaceNumber() + "个";
			}
			tv_park_detail_free.setText(free);
			tv_park_detail_distance.setText("据您"+ addr);
			// The photo is loaded only when a URL is present. Otherwise the image view keeps
			// whatever it showed before.
			if (!StringUtils.isEmpty(res_parkingLot.getParkingTitleChart())  )
				ImageLoader.getInstance().displayImage(res_parkingLot.getParkingTitleChart(), iv_near_scroll_bottom_park);
			
			String longPark =  "可租车位：" + res_parkingLot.getCanLongRentNum() + "个"  +" 总共：" + res_parkingLot.getTotalLongRentNum() +"个";
			
			tv_long_park_detail_free.setText( longPark);
			
			// Scores 0 to 5 set the same star image on all three rating views. Any other score
			// leaves them showing the previous lot's stars.
			switch (res_parkingLot.getScore()) {
			case 0:
				iv_grade.setImageResource(R.mipmap.star_zero);
				iv_park_rate.setImageResource(R.mipmap.star_zero);
				iv_park_comments_score.setImageResource(R.mipmap.star_zero);
				break;
			case 1:
				iv_grade.setImageResource(R.mipmap.star_one);
				iv_park_rate.setImageResource(R.mipmap.star_one);
				iv_park_comments_score.setImageResource(R.mipmap.star_one);
				break;
			case 2:
				iv_grade.setImageResource(R.mipmap.star_two);
				iv_park_rate.setImageResource(R.mipmap.star_two);
				iv_park_comments_score.setImageResource(R.mipmap.star_two);
				break;
			case 3:
				iv_grade.setImageResource(R.mipmap.star_three);
				iv_park_rate.setImageResource(R.mipmap.star_three);
				iv_park_comments_score.setImageResource(R.mipmap.star_three);
				break;
			
			case 4:
				iv_grade.setImageResource(R.mipmap.star_four);
				iv_park_rate.setImageResource(R.mipmap.star_four);
				iv_park_comments_score.setImageResource(R.mipmap.star_four);
				break;
			
			case 5:
				iv_grade.setImageResource(R.mipmap.start_five);
				iv_park_rate.setImageResource(R.mipmap.start_five);
				iv_park_comments_score.setImageResource(R.mipmap.start_five);
				break;

			default:
				break;
			}
		}
	}
}
