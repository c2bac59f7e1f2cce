/*
 * Shows a Baidu map of parking lots with a sliding bottom panel that details one chosen lot.
 * Location fixes and string messages arrive through EventBus. The first fix centres the map and
 * calls findParkByLocation, which posts to the server, draws markers through addMark and writes
 * the list to local storage. Tapping a marker, or a list item in a fully zoomed cluster, reads the
 * lot by id from the application database and passes it to loadMarkPark. That method fills the
 * views at once, then refreshes them from the server and loads comments. Panel slide and state
 * callbacks swap the top bar and bottom views, and isShowBackImg keeps showImgTop and hideImgTop
 * from repeating; init and setEvent read views bound in onCreateView.
 */
package com.evrera.uaandroid.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.hw.common.db.DbManage;
import com.hw.common.ui.NoSvListView;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.slidinguppanel.SlidingUpPanelLayout;
import com.hw.common.ui.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.hw.common.ui.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.ViewUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.CityListActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.ParkCommentActivity;
import com.evrera.uaandroid.activity.SearchActivity;
import com.evrera.uaandroid.adapter.CommentListAdapter;
import com.evrera.uaandroid.baidu.mark.Cluster;
import com.evrera.uaandroid.baidu.mark.ClusterManager;
import com.evrera.uaandroid.bean.req.Req_ParkingLot;
import com.evrera.uaandroid.bean.req.Req_Region;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_Comment;
import com.evrera.uaandroid.bean.res.Res_LocateCity;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.BaiduMapUtil;
import com.evrera.uaandroid.utils.BaiduMapUtil.MyItem;
import com.evrera.uaandroid.utils.BaiduNaviUtil;
import com.evrera.uaandroid.utils.BaiduPanoUtil;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.ButtomAllDialog;
import com.evrera.uaandroid.view.MapTypeView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class NearFragment extends BaseFragment implements OnClickListener, PanelSlideListener {
	/**
	 * Its BaiduMap is handed to BaiduMapUtil in init, and it anchors the cluster list dialog and
	 * receives the zoom controls change.
	 */
	private MapView mv_near_mapview;
	private ImageView iv_near_location;
	private SlidingUpPanelLayout sliding_layout_near;
	private View ll_near_bottom, rl_near_park_search;
	private View ll_near_scroll_bottom, btn_near_scroll_back, btn_near_scroll_right;
	private View ll_near_scroll_bottom_tilte;
	private TextView tv_near_scroll_title;
	private RelativeLayout btn_near_bottom_navi;
	private ImageView img_near_scroll_navigation, img_slide_top_bg;
	private ToggleButton btn_near_lukuang;
	private View rl_base_top;
	private TextView tv_base_title, tv_base_right, tv_base_back;
	private TextView tv_fragment_base_back, tv_near_search;
	private View btn_base_right, btn_base_back;
	private RelativeLayout rl_rule_title, rl_rule_details;
	private ImageButton ib_arrow;
	private NoSvListView lv_comments;
	private TextView iv_comments, tv_comment_next;
	private TextView iv_rule;
	private TextView tv_title_navigate, tv_title_park_info;
	private TextView btn_search_nearby, btn_preserve, btn_see_all_view;
	private TextView tv_icon_near_share, tv_icon_near_collect, tv_icon_near_comments;
	private EditText et_near_location;
	private TextView tv_near_park_name, tv_near_park_type, tv_near_park_status, tv_park_location;
	private TextView tv_park_free, tv_total_park_lot, tv_preserve_free, tv_total_preserve_lot;
	private TextView tv_free_time, tv_price_current, tv_free_time_unit, tv_price_current_unit;
	private ImageView iv_park_rate, iv_grade, iv_park_comments_score;
	private ImageView iv_near_scroll_bottom_park;

	private TextView tv_near_scroll_bottom_park_name, tv_near_scroll_bottom_park_price,
			tv_near_scroll_bottom_park_distance;
	private CommentListAdapter commentListAdapter;
	private TextView tv_rule_details;
	private TextView tv_park_detail_free, tv_park_detail_distance, tv_park_comments_count;
	private View rl_park_comments;
	private Button btn_near_maptype;

	private BaiduMapUtil mBaiduMapUtil;// 公用地图
	private BaiduMap mBaiduMap;
	private AndroidShare androidShare;
	/**
	 * Lot currently shown in the panel; null until a marker is chosen, and the share, collect,
	 * comment, panorama and navigation clicks check it first.
	 */
	private Res_ParkingLot res_parkingLot;
	/**
	 * Static, so it stays false for every later instance in the same process once a first fix has
	 * been handled; a recreated fragment does not re-centre on the next fix.
	 */
	private static Boolean isFirstLoc = true;// 是否首次定位
	private DbManage db;
	private BaiduNaviUtil mBaiduNaviUtil;
	/**
	 * Popup for choosing the map type; its callback is set in setEvent and it is shown from the
	 * map type button.
	 */
	private MapTypeView mMapTypeView;

	@Override
	protected void init() {
		// Makes both onEventMainThread methods receive BDLocation and String posts; onDestroy
		// unregisters to balance this.
		EventBus.getDefault().register(this);
		mMapTypeView = new MapTypeView(getActivity());
		db = DbManage.getDbManage(getActivity());
		mBaiduNaviUtil = BaiduNaviUtil.getInstance(getActivity());
		mBaiduMapUtil = new BaiduMapUtil();
		// Reads the map from the view bound in onCreateView, so that binding must already have
		// run.
		mBaiduMap = mv_near_mapview.getMap();
		mBaiduMapUtil.initBaiduMap(getActivity(), mBaiduMap);
		mBaiduMapUtil.zoomGone(mv_near_mapview);
		// Starts empty; setEvent attaches it to lv_comments and loadParkComments refreshes its
		// rows.
		commentListAdapter = new CommentListAdapter(getContext(), R.layout.item_comments);
		// Builds the share dialog with fixed title, text and download page; the extra platforms
		// below are added before show() is ever called from the share icon.
		androidShare = new AndroidShare(getActivity(), "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
				"慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
				"http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
		androidShare.addQQSharePlatForm(MApplication.qqAppId, "", null);
		androidShare.addSinaSharePlatForm(MApplication.sinaAppId, "http://www.weibo.com");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment's container attaches the returned
		// view itself.
		View near = inflater.inflate(R.layout.fragment_near, container, false);
		mv_near_mapview = (MapView) near.findViewById(R.id.mv_near_mapview);
		iv_near_location = (ImageView) near.findViewById(R.id.iv_near_location);
		sliding_layout_near = (SlidingUpPanelLayout) near.findViewById(R.id.sliding_layout_near);
		rl_near_park_search = near.findViewById(R.id.rl_near_park_search);
		ll_near_bottom = near.findViewById(R.id.ll_near_bottom);
		ll_near_scroll_bottom = near.findViewById(R.id.ll_near_scroll_bottom);
		ll_near_scroll_bottom_tilte = near.findViewById(R.id.ll_near_scroll_bottom_tilte);
		btn_near_scroll_back = near.findViewById(R.id.btn_near_scroll_back);
		btn_near_scroll_right = near.findViewById(R.id.btn_near_scroll_right);
		tv_near_scroll_title = (TextView) near.findViewById(R.id.tv_near_scroll_title);
		img_near_scroll_navigation = (ImageView) near.findViewById(R.id.img_near_scroll_navigation);
		btn_near_lukuang = (ToggleButton) near.findViewById(R.id.btn_near_lukuang);
		// 头部--------------------------------------
		rl_base_top = near.findViewById(R.id.rl_base_top);
		tv_base_title = (TextView) near.findViewById(R.id.tv_base_title);
		tv_base_right = (TextView) near.findViewById(R.id.tv_base_right);
		tv_base_back = (TextView) near.findViewById(R.id.tv_base_back);
		tv_fragment_base_back = (TextView) near.findViewById(R.id.tv_fragment_base_back);
		btn_base_right = near.findViewById(R.id.btn_base_right);
		btn_base_back = near.findViewById(R.id.btn_base_back);
		img_slide_top_bg = (ImageView) near.findViewById(R.id.img_slide_top_bg);
		lv_comments = (NoSvListView) near.findViewById(R.id.lv_comments);
		rl_rule_title = (RelativeLayout) near.findViewById(R.id.rl_rule_title);
		rl_rule_details = (RelativeLayout) near.findViewById(R.id.rl_rule_details);
		btn_near_bottom_navi = (RelativeLayout) near.findViewById(R.id.btn_near_bottom_navi);
		ib_arrow = (ImageButton) near.findViewById(R.id.ib_arrow);
		btn_search_nearby = (TextView) near.findViewById(R.id.btn_search_nearby);
		btn_preserve = (TextView) near.findViewById(R.id.btn_preserve);
		btn_see_all_view = (TextView) near.findViewById(R.id.btn_see_all_view);
		tv_title_navigate = (TextView) near.findViewById(R.id.tv_title_navigate);
		tv_title_park_info = (TextView) near.findViewById(R.id.tv_title_park_info);
		iv_rule = (TextView) near.findViewById(R.id.iv_rule);
		iv_comments = (TextView) near.findViewById(R.id.iv_comments);
		tv_comment_next = (TextView) near.findViewById(R.id.tv_comment_next);
		tv_near_search = (TextView) near.findViewById(R.id.tv_near_search);
		tv_icon_near_share = (TextView) near.findViewById(R.id.tv_icon_near_share);
		tv_icon_near_collect = (TextView) near.findViewById(R.id.tv_icon_near_collect);
		tv_icon_near_comments = (TextView) near.findViewById(R.id.tv_icon_near_comments);
		et_near_location = (EditText) near.findViewById(R.id.et_near_location);
		tv_near_park_name = (TextView) near.findViewById(R.id.tv_near_park_name);
		tv_near_park_type = (TextView) near.findViewById(R.id.tv_near_park_type);
		tv_near_park_status = (TextView) near.findViewById(R.id.tv_near_park_status);
		tv_park_location = (TextView) near.findViewById(R.id.tv_park_location);
		iv_park_rate = (ImageView) near.findViewById(R.id.iv_park_rate);
		tv_park_free = (TextView) near.findViewById(R.id.tv_park_free);
		tv_total_park_lot = (TextView) near.findViewById(R.id.tv_total_park_lot);
		tv_preserve_free = (TextView) near.findViewById(R.id.tv_preserve_free);
		tv_total_preserve_lot = (TextView) near.findViewById(R.id.tv_total_preserve_lot);
		tv_free_time = (TextView) near.findViewById(R.id.tv_free_time);
		tv_price_current = (TextView) near.findViewById(R.id.tv_price_current);
		tv_free_time_unit = (TextView) near.findViewById(R.id.tv_free_time_unit);
		tv_price_current_unit = (TextView) near.findViewById(R.id.tv_price_current_unit);
		iv_near_scroll_bottom_park = (ImageView) near.findViewById(R.id.iv_near_scroll_bottom_park);
		iv_grade = (ImageView) near.findViewById(R.id.iv_grade);
		iv_park_comments_score = (ImageView) near.findViewById(R.id.iv_park_comments_score);
		tv_near_scroll_bottom_park_name = (TextView) near.findViewById(R.id.tv_near_scroll_bottom_park_name);
		tv_near_scroll_bottom_park_price = (TextView) near.findViewById(R.id.tv_near_scroll_bottom_park_price);
		tv_near_scroll_bottom_park_distance = (TextView) near.findViewById(R.id.tv_near_scroll_bottom_park_distance);
		tv_rule_details = (TextView) near.findViewById(R.id.tv_rule_details);
		tv_park_detail_free = (TextView) near.findViewById(R.id.tv_park_detail_free);
		tv_park_detail_distance = (TextView) near.findViewById(R.id.tv_park_detail_distance);
		tv_park_comments_count = (TextView) near.findViewById(R.id.tv_park_comments_count);
		rl_park_comments = near.findViewById(R.id.rl_park_comments);
		btn_near_maptype = (Button) near.findViewById(R.id.btn_near_maptype);
		// 资源配置 开始------------------------------------------------------
		TextUtil.setIconText(tv_icon_near_share, R.string.icon_near_share);
		TextUtil.setIconText(tv_icon_near_collect, R.string.icon_near_collect);
		TextUtil.setIconText(tv_icon_near_comments, R.string.icon_near_comment);
		TextUtil.setIconText(btn_search_nearby, R.string.icon_near_near);
		TextUtil.setIconText(btn_preserve, R.string.icon_android_navigate);
		TextUtil.setIconText(btn_see_all_view, R.string.icon_near_camera);
		TextUtil.setIconText(tv_title_navigate, R.string.icon_near_title_mudidi);
		TextUtil.setIconText(tv_title_park_info, R.string.icon_biaojichewei);
		TextUtil.setIconText(iv_rule, R.string.icon_tixing);
		TextUtil.setIconText(iv_comments, R.string.icon_pinglun);
		TextUtil.setIconText(tv_comment_next, R.string.icon_xiayibu);
		TextUtil.setIconText(tv_near_search, R.string.icon_near_search);
		// 资源配置 结束------------------------------------------------------
		btn_preserve.setVisibility(View.GONE);
		return near;
	}

	/**
	 * Writes one lot into both the collapsed summary and the expanded detail views. loadMarkPark
	 * calls it twice per selection, first with the local record and then with the server copy. A
	 * null argument leaves every view as it was.
	 */
	private void setMarkPark(Res_ParkingLot res_parkingLot) {
		if (res_parkingLot != null) {
			String addr = res_parkingLot.getParkAddress();
			// Free spaces are total minus occupied, clamped at zero: 50 spaces with 53 occupied
			// gives -3, which is shown as 0.
			int freePark = res_parkingLot.getParkingSpaceNumber() - res_parkingLot.getOccupyCount();
			if (freePark < 0) {
				freePark = 0;
			}
			tv_near_park_name.setText(res_parkingLot.getName());
			tv_near_park_type.setText(res_parkingLot.getParkType());
			tv_near_park_status.setText(res_parkingLot.getBusy());
			tv_park_location.setText(addr);
			tv_park_free.setText(freePark + "");
			tv_total_park_lot.setText("/" + res_parkingLot.getParkingSpaceNumber());
			tv_preserve_free.setText(res_parkingLot.getParkingSpaceNumber() + "");
			tv_total_preserve_lot.setText("/" + res_parkingLot.getParkingSpaceNumber());
			tv_free_time.setText(res_parkingLot.getFreeTime() + "");
			tv_free_time_unit.setText("/" + res_parkingLot.getFreeTimeUnit());
			tv_price_current.setText(res_parkingLot.getPrice() + "");
			tv_price_current_unit.setText("/" + res_parkingLot.getUnit());
			tv_near_scroll_bottom_park_name.setText(res_parkingLot.getName());
			tv_near_scroll_bottom_park_price
					.setText("当前时段收费" + res_parkingLot.getPrice() + "/" + res_parkingLot.getUnit());
			tv_near_scroll_bottom_park_distance.setText(addr);
			String rule = res_parkingLot.getCalculationRuleData();
			// Stored rule text marks line breaks with the two characters "/n"; they become real
			// newlines, so "first hour 5/nthen 3" shows as two lines.
			if (!StringUtils.isEmpty(rule) && rule.contains("/n")) {
				rule = rule.replaceAll("/n", "\n");
			}
			tv_rule_details.setText(rule);
			String free = "空闲泊位" + freePark + "个";
			// The total is appended only when nonzero: 12 free of 40 gives the free count followed
			// by ",共有40个", while 0 spaces gives the free count alone.
			if (res_parkingLot.getParkingSpaceNumber() != 0) {
				free += (",共有" + res_parkingLot.getParkingSpaceNumber() + "个");
			}
			tv_park_detail_free.setText(free);
			tv_park_detail_distance.setText("据您" + addr);
			// No image key means no load, so the previous lot's picture stays in the view.
			if (!StringUtils.isEmpty(res_parkingLot.getParkingTitleChart())) {
				ImageLoader.getInstance().displayImage(
						OssHelper.getImageUrl(res_parkingLot.getParkingTitleChart()),
						iv_near_scroll_bottom_park);
			}
			// Scores 0 to 5 pick the same star drawable for all three rating views; any other
			// value keeps the previous stars.
			switch (res_parkingLot.getScore()) {
			case 0:
				iv_grade.setImageResource(R.drawable.star_zero);
				iv_park_rate.setImageResource(R.drawable.star_zero);
				iv_park_comments_score.setImageResource(R.drawable.star_zero);
				break;
			case 1:
				iv_grade.setImageResource(R.drawable.star_one);
				iv_park_rate.setImageResource(R.drawable.star_one);
				iv_park_comments_score.setImageResource(R.drawable.star_one);
				break;
			case 2:
				iv_grade.setImageResource(R.drawable.star_two);
				iv_park_rate.setImageResource(R.drawable.star_two);
				iv_park_comments_score.setImageResource(R.drawable.star_two);
				break;
			case 3:
				iv_grade.setImageResource(R.drawable.star_three);
				iv_park_rate.setImageResource(R.drawable.star_three);
				iv_park_comments_score.setImageResource(R.drawable.star_three);
				break;
			case 4:
				iv_grade.setImageResource(R.drawable.star_four);
				iv_park_rate.setImageResource(R.drawable.star_four);
				iv_park_comments_score.setImageResource(R.drawable.star_four);
				break;
			case 5:
				iv_grade.setImageResource(R.drawable.start_five);
				iv_park_rate.setImageResource(R.drawable.start_five);
				iv_park_comments_score.setImageResource(R.drawable.start_five);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Stores the selection before filling views so the click handlers see the new lot. Collapsing
	 * the panel shows the summary row, and that state change also restores the top bar.
	 */
	private void loadMarkPark(Res_ParkingLot res_parkingLot) {
		this.res_parkingLot = res_parkingLot;
		setMarkPark(res_parkingLot);
		sliding_layout_near.setPanelState(PanelState.COLLAPSED);
		// Fetches the full record by id; on success the views are rewritten, and a failure is
		// ignored so the local values stay.
		HttpUtil.post("parkingLot/get_parkinglot_by_id", new Req_ParkingLot(res_parkingLot.getId()),
				new BaseAjaxCallBack() {

					@Override
					public void onSuccess(Res_BaseBean t) {
						setMarkPark(t.getData(Res_ParkingLot.class));
					}

					@Override
					public void onFailure(int status, String msg) {

					}
				});
		// 加载评论
		loadParkComments(res_parkingLot);
	}

	/**
	 * Skips null, which happens in onResume before any lot is chosen. It posts the lot id with a
	 * second argument of 1.
	 */
	private void loadParkComments(Res_ParkingLot res_parkingLot) {
		if (res_parkingLot != null) {
			HttpUtil.post("parkingLot/search_parkinglot_witcomment",
					new Req_ParkingLot(res_parkingLot.getId(), 1), new BaseAjaxCallBack() {

						@Override
						public void onSuccess(Res_BaseBean t) {
							// The comments block is made visible only when the list has rows; the
							// adapter is refreshed either way.
							if (t.getDataList(Res_Comment.class).size() > 0) {
								rl_park_comments.setVisibility(View.VISIBLE);
							}
							commentListAdapter.refresh(t.getDataList(Res_Comment.class));
						}

						@Override
						public void onFailure(int status, String msg) {

						}
					});
		}
	}

	/**
	 * The marker set is about to be replaced, so an open collapsed summary is hidden and its
	 * marker deselected first. Each lot becomes one MyItem, and refreshMarkers swaps the whole
	 * set.
	 */
	private void addMark(List<Res_ParkingLot> list) {
		if (sliding_layout_near.getPanelState().equals(PanelState.COLLAPSED)) {
			sliding_layout_near.setPanelState(PanelState.HIDDEN);
			mBaiduMapUtil.cancelSelect();
		}
		List<MyItem> markList = new ArrayList<MyItem>();
		for (Res_ParkingLot res_ParkingLot : list) {
			markList.add(mBaiduMapUtil.createMyItem(res_ParkingLot));
		}
		mBaiduMapUtil.refreshMarkers(markList);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * EventBus calls this on the main thread for every posted BDLocation.
	 */
	public void onEventMainThread(BDLocation bDLocation) {
		// Only the first non-null fix sets the city label, centres the map and loads nearby lots;
		// after that, fixes only move the position dot.
		if (bDLocation != null && isFirstLoc) {
			isFirstLoc = false;
			tv_base_back.setText(bDLocation.getCity());
			mBaiduMapUtil.setLocation(new LatLng(bDLocation.getLatitude(), bDLocation.getLongitude()));
			// 首次加载页面加载定位坐标周边停车场
			findParkByLocation(new LatLng(bDLocation.getLatitude(), bDLocation.getLongitude()));
		}
		mBaiduMapUtil.setMyLocation(bDLocation);
	}

	/**
	 * Receives every posted String, including the "COLLAPSED" and "EXPANDED" messages this
	 * fragment posts itself; only "CityListActivity" is acted on.
	 */
	public void onEventMainThread(String msg) {
		if (msg.equals("CityListActivity")) {
			// 从城市选择页面切换城市后触发
			loadParkLot();
			Res_LocateCity res_LocateCity = MApplication.getApplication().getRes_LocateCity();
			tv_base_back.setText(res_LocateCity.getName());
			mBaiduMapUtil.setLocation(new LatLng(res_LocateCity.getLatitude(), res_LocateCity
					.getLongitude()));
		}
	}

	/**
	 * 方法： public boolean onKeyListener() 描述：监听返回键，关闭底部视图扩展
	 */
	public boolean onKeyListener() {
		// Returns true when the back press was used: an expanded, anchored or dragging panel drops
		// to collapsed. A hidden or collapsed panel returns false so the caller handles back.
		boolean result = false;
		if (!sliding_layout_near.getPanelState().equals(PanelState.HIDDEN)
				&& !sliding_layout_near.getPanelState().equals(PanelState.COLLAPSED)) {
			sliding_layout_near.setPanelState(PanelState.COLLAPSED);
			result = true;
		}
		return result;
	}

	/**
	 * 方法： private void findParkByLocation(LatLng center) 描述：根据坐标加载停车场
	 * 
	 * @param center
	 */
	private void findParkByLocation(LatLng center) {
		// A null centre, for example before any location fix exists, sends no request.
		if (center != null)
			HttpUtil.post("parkingLot/find_parkinglot_bycoordinate", new Req_Region(center),
					new BaseAjaxCallBack() {

						@Override
						public void onSuccess(Res_BaseBean t) {
							// Markers are drawn first; the same list is then parsed again and
							// written with replace through a fresh DbManage handle, which is
							// closed straight after.
							addMark(t.getDataList(Res_ParkingLot.class));
							DbManage dbmanage = DbManage.getDbManage(getActivity());
							dbmanage.replace(t.getDataList((Res_ParkingLot.class)));
							dbmanage.close();
						}

						@Override
						public void onFailure(int status, String msg) {
						}
					});
	}

	/**
	 * 方法： private void loadParkLot() 描述：已有停车场数据时直接标注，否则按当前城市坐标查询
	 */
	private void loadParkLot() {
		// Reuses the list from HttpUtil.getAllPark when it has rows; otherwise it queries around
		// the application's located city.
		List<Res_ParkingLot> list = HttpUtil.getAllPark();
		if (list != null && list.size() > 0) {
			addMark(list);
		} else {
			Res_LocateCity res_LocateCity = MApplication.getApplication().getRes_LocateCity();
			findParkByLocation(new LatLng(res_LocateCity.getLatitude(), res_LocateCity
					.getLongitude()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads comments each time the fragment resumes, such as after returning from the
		// comment screen, so a new comment appears.
		loadParkComments(res_parkingLot);
	}

	/**
	 * 方法： private void showMyItem(Cluster<MyItem> cluster) 描述：弹出列表显示聚合点中的停车场
	 * 
	 * @param cluster
	 */
	private void showMyItem(Cluster<MyItem> cluster) {
		// Copies the cluster's items into a fresh list for the dialog, which is shown against the
		// map view.
		List<MyItem> list = new ArrayList<MyItem>();
		list.addAll(cluster.getItems());
		ButtomAllDialog<MyItem> dailog = new ButtomAllDialog<MyItem>(getActivity());
		dailog.show(mv_near_mapview, null, list);
		dailog.setmOnButtomOnItemListener(new ButtomAllDialog.OnButtomAllOnItemListener() {

			@Override
			public void ButtomOnItem(int position, Object object, View v) {
				// Each item's tag holds the lot id; the lot is looked up by that id in the
				// application database and shown in the panel.
				MyItem item = (MyItem) object;
				loadMarkPark(MApplication.getApplication().getDb()
						.getBean(Res_ParkingLot.class, "id= '" + item.getTag() + "'"));
			}
		});
	}

	@Override
	protected void setEvent() {
		restoreBaseEvent();
		mBaiduMapUtil.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {

			@Override
			public boolean onClusterClick(Cluster<MyItem> cluster) {
				// The list dialog opens only at the map's maximum zoom, where a cluster can no
				// longer split into separate markers.
				if (mBaiduMapUtil.getBaiduMap().getMapStatus().zoom == mBaiduMapUtil
						.getBaiduMap().getMaxZoomLevel()) {
					// 最大比例尺 显示列表
					showMyItem(cluster);
				}
				return false;
			}
		});
		mBaiduMapUtil.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {

			@Override
			public boolean onClusterItemClick(MyItem item) {
				loadMarkPark(MApplication.getApplication().getDb()
						.getBean(Res_ParkingLot.class, "id= '" + item.getTag() + "'"));
				return false;
			}
		});
		mBaiduMapUtil.getBaiduMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map dismisses an open collapsed summary and clears the marker
				// selection; other panel states are left alone.
				if (sliding_layout_near.getPanelState().equals(PanelState.COLLAPSED)) {
					sliding_layout_near.setPanelState(PanelState.HIDDEN);
					mBaiduMapUtil.cancelSelect();
				}
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {
				MLogUtil.e("onMapPoiClick");
			}
		});
		// The title strip starts hidden, 500 pixels down and transparent, which matches what
		// onPanelSlide computes at offset 0.
		ll_near_scroll_bottom_tilte.setVisibility(View.INVISIBLE);
		ll_near_scroll_bottom_tilte.setTranslationY(500);
		ll_near_scroll_bottom_tilte.setAlpha(0);
		// The anchor at 0.6 sits inside the 0.59 to 0.65 window where onPanelSlide shows the image
		// header.
		sliding_layout_near.setAnchorPoint(0.6f);
		sliding_layout_near.setCoveredFadeColor(Color.TRANSPARENT);
		// Collapsed height equals the measured summary row, so the collapsed panel shows just that
		// row. The panel starts hidden until a lot is chosen.
		sliding_layout_near.setPanelHeight(ViewUtils.getViewMeasuredHeight(ll_near_bottom));
		sliding_layout_near.setPanelState(PanelState.HIDDEN);
		sliding_layout_near.addPanelSlideListener(this);
		btn_base_right.setVisibility(View.GONE);
		// 事件触发
		iv_near_location.setOnClickListener(this);
		tv_icon_near_share.setOnClickListener(this);
		tv_icon_near_collect.setOnClickListener(this);
		tv_icon_near_comments.setOnClickListener(this);
		et_near_location.setOnClickListener(this);
		rl_rule_title.setOnClickListener(this);
		ib_arrow.setOnClickListener(this);
		img_near_scroll_navigation.setOnClickListener(this);
		img_slide_top_bg.setOnClickListener(this);
		btn_near_scroll_right.setOnClickListener(this);
		btn_near_scroll_back.setOnClickListener(this);
		btn_see_all_view.setOnClickListener(this);
		btn_preserve.setOnClickListener(this);
		btn_near_bottom_navi.setOnClickListener(this);
		btn_search_nearby.setOnClickListener(this);
		btn_near_maptype.setOnClickListener(this);
		btn_near_lukuang.setOnClickListener(this);
		lv_comments.setAdapter(commentListAdapter);
		// Type 0 gives flat satellite, 1 flat normal, and 2 normal tilted with overlook -30. Any
		// other value keeps the current type but still enables compass and buildings and
		// re-applies the unchanged status.
		mMapTypeView.setOnMapTypeClickListener(new MapTypeView.OnMapTypeClickListener() {

			@Override
			public void onClick(int type) {
				mBaiduMap.getUiSettings().setCompassEnabled(true);//显示指南针
				mBaiduMap.setBuildingsEnabled(true);//显示建筑物（3D效果）
				MapStatus mMapStatus = mBaiduMap.getMapStatus();
				// The builder starts from the current status, so only overlook changes and the
				// centre and zoom stay put.
				MapStatus.Builder builder = new MapStatus.Builder(mMapStatus);
				switch (type) {
				case 0: //卫星图
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					builder.overlook(0);
					break;
				case 1: //2d地图
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					builder.overlook(0);
					break;
				case 2://3D地图
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					builder.overlook(-30);
					break;
				default:
					break;
				}
				// Animates to the new status instead of jumping, so a switch between flat and
				// tilted views is animated.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
		});
	}

	/**
	 * Puts the top bar back in map mode: the right button is hidden, and the left one opens the
	 * city list with request code 1002. showImgTop replaces both listeners, so this must run again
	 * when the expanded view is left.
	 */
	private void restoreBaseEvent() {
		btn_base_right.setVisibility(View.GONE);
		btn_base_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(CityListActivity.class, 1002);
			}
		});

	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Offset runs from 0 when collapsed to 1 when expanded. Near the 0.6 anchor the image
		// header is shown; between 0.1 and 0.58 it is hidden. Offsets at or below 0.1, and between
		// 0.58 and 0.59, change nothing here.
		if (slideOffset > 0.59 && slideOffset < 0.65) {
			showImgTop();
		}
		if (slideOffset > 0.1 && slideOffset < 0.58) {
			hideImgTop();
		}
		if (slideOffset > 0.65) {
			ll_near_scroll_bottom_tilte.setVisibility(View.VISIBLE);
			// The strip slides up and fades in with the offset: at 0.8 it sits 100 pixels low with
			// alpha 0.8, and at 1 it reaches its place fully opaque.
			ViewHelper.setTranslationY(ll_near_scroll_bottom_tilte, 500 * (1 - slideOffset)); // 从底部移动到原位
			ViewHelper.setAlpha(ll_near_scroll_bottom_tilte, slideOffset);
			float x = slideOffset;
			// The scale is 1.65 minus the offset, so 0.8 gives 0.85 and 0.95 gives 0.7. Above
			// 0.95, x is forced to 1.65, which gives scale 0 and hides the navigation icon.
			if (x > 0.95) {
				x = 1.65f;
			}
			float scale = 0.65f + (1 - x);
			ViewHelper.setScaleX(img_near_scroll_navigation, scale);
			ViewHelper.setScaleY(img_near_scroll_navigation, scale);
		}
	}

	/**
	 * True while the image header is shown. It makes showImgTop and hideImgTop act once per
	 * crossing rather than on every slide frame.
	 */
	private Boolean isShowBackImg = false;

	private void restoreBaseTile() {
		// isShown is false when the bar or any parent is not visible; the bar is only rebuilt and
		// faded in then. The base listeners are reinstalled every time.
		if (!rl_base_top.isShown()) {
			// 恢复顶部
			tv_base_title.setVisibility(View.VISIBLE);
			rl_base_top.setVisibility(View.VISIBLE);
			tv_base_back.setVisibility(View.VISIBLE);
			tv_fragment_base_back.setVisibility(View.GONE);
			rl_near_park_search.setVisibility(View.VISIBLE);
			rl_near_park_search.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in));
			rl_base_top.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
			rl_base_top.setBackgroundColor(ViewUtils.getColor(getActivity(), R.color.cl_main));
		}
		restoreBaseEvent();

	}

	@Override
	public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
		MLogUtil.e("newState " + newState);
		// Collapsed shows the summary row, restores the top bar and tells other subscribers
		// through "COLLAPSED". Anchored and expanded only toggle the expanded-only title controls.
		// Hidden removes the image header. Any other state, such as dragging, swaps in the detail
		// layout.
		if (newState.equals(PanelState.COLLAPSED)) {
			restoreBaseTile();
			EventBus.getDefault().post("COLLAPSED");
			if (!ll_near_bottom.isShown())
				ll_near_bottom.setVisibility(View.VISIBLE);
			if (ll_near_scroll_bottom.isShown())
				ll_near_scroll_bottom.setVisibility(View.GONE);
			ll_near_bottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
		} else if (newState.equals(PanelState.ANCHORED)) {
			btn_near_scroll_back.setVisibility(View.GONE);
			btn_near_scroll_right.setVisibility(View.GONE);
			tv_near_scroll_title.setVisibility(View.GONE);
		} else if (newState.equals(PanelState.EXPANDED)) {
			EventBus.getDefault().post("EXPANDED");
			btn_near_scroll_back.setVisibility(View.VISIBLE);
			btn_near_scroll_right.setVisibility(View.VISIBLE);
			tv_near_scroll_title.setVisibility(View.VISIBLE);
		} else if (newState.equals(PanelState.HIDDEN)) {
			img_slide_top_bg.setVisibility(View.GONE);
		} else {
			if (!ll_near_scroll_bottom.isShown())
				ll_near_scroll_bottom.setVisibility(View.VISIBLE);
			if (ll_near_bottom.isShown())
				ll_near_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLogUtil.e("resultCode " + resultCode);
		// Result code 1 comes from the search screen with "lat", "lng" and "city" extras; a
		// missing coordinate reads as 0. The map is centred there and nearby lots are loaded.
		if (resultCode == 1) {
			// 搜索页面返回
			LatLng locationLatLng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra(
					"lng", 0));
			mBaiduMapUtil.setLocation(locationLatLng);
			tv_base_back.setText(data.getStringExtra("city"));
			findParkByLocation(locationLatLng);
		}
	}

	/**
	 * Public way into search. An open summary is dismissed first, and request code 1 leads back to
	 * the result handling in onActivityResult.
	 */
	public void toSearchActivity() {
		if (sliding_layout_near.getPanelState().equals(PanelState.COLLAPSED)) {
			sliding_layout_near.setPanelState(PanelState.HIDDEN);
			mBaiduMapUtil.cancelSelect();
		}
		startActivityForResult(new Intent(getActivity(), SearchActivity.class), 1);
	}

	@Override
	public void onClick(View v) {
		// Read once for every case; it may be null, which the navigation cases check before
		// starting.
		LatLng clientLatLng = LBSUtil.getLocation();
		switch (v.getId()) {
		case R.id.btn_search_nearby:
			// Hides the panel and resets the top bar to map mode with the same steps as
			// restoreBaseTile, but without its visibility check.
			img_slide_top_bg.setVisibility(View.GONE);
			sliding_layout_near.setPanelState(PanelState.HIDDEN);
			EventBus.getDefault().post("COLLAPSED");
			ll_near_scroll_bottom.setVisibility(View.GONE);
			ll_near_bottom.setVisibility(View.VISIBLE);
			ll_near_bottom.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
			// 恢复顶部
			tv_base_title.setVisibility(View.VISIBLE);
			rl_base_top.setVisibility(View.VISIBLE);
			tv_base_back.setVisibility(View.VISIBLE);
			tv_fragment_base_back.setVisibility(View.GONE);
			rl_near_park_search.setVisibility(View.VISIBLE);
			rl_near_park_search.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in));
			rl_base_top.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
			rl_base_top.setBackgroundColor(ViewUtils.getColor(getActivity(), R.color.cl_main));
			restoreBaseEvent();
			break;
		case R.id.btn_preserve:
			ToastUtil.showShort("暂无可预约车位");
			break;
		case R.id.btn_see_all_view:
			// Panorama needs a chosen lot. Any exception from starting it is caught and printed so
			// the click cannot crash the screen.
			if(res_parkingLot == null){
				ToastUtil.showShort("暂无该停车场全景信息，请稍后再试");
				return;
			}
			try {
				LatLng la = new LatLng(res_parkingLot.getLatitude(), res_parkingLot.getLongitude());
				new BaiduPanoUtil().startPano(getActivity(), la);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_rule_title:
			toggleRuleDetails();
			break;
		case R.id.ib_arrow:
			toggleRuleDetails();
			break;
		case R.id.iv_near_location:// 定位至当前位置
			// Centres on the current fix and reloads nearby lots. When the fix has a city, the
			// label is updated and the city is saved under "Res_LocateCity" with an empty first
			// field.
			mBaiduMapUtil.setLocation(clientLatLng);
			findParkByLocation(clientLatLng);
			BDLocation bdLocation = LBSUtil.getBDLocation();
			if (bdLocation != null && bdLocation.getCity() != null) {
				tv_base_back.setText(bdLocation.getCity());
				SharedPreferenceUtil.saveSharedPreObject(
						getActivity(),
						"Res_LocateCity",
						new Res_LocateCity("", bdLocation.getCity(), bdLocation.getLatitude(),
								bdLocation.getLongitude()));
			}
			break;
		case R.id.btn_near_lukuang:
			// Flips the traffic layer based on the map's own current state, not on the toggle
			// button's checked state.
			if(mBaiduMap.isTrafficEnabled()){
				mBaiduMap.setTrafficEnabled(false);
			}else{
				mBaiduMap.setTrafficEnabled(true);
			}
			break;
		case R.id.btn_near_maptype:
			mMapTypeView.show(v, 1);
			break;
		case R.id.et_near_location:// 跳转到搜索界面
			startActivityForResult(new Intent(getActivity(), SearchActivity.class), 1);
			break;
		// The bottom navigation button and the two expanded-view navigation controls run the same
		// steps. Without both a fix and a chosen lot they do nothing; otherwise a loading dialog
		// opens before navigation starts from the fix to the lot.
		case R.id.btn_near_bottom_navi:
			if (clientLatLng == null || res_parkingLot == null) {
				break;
			}
			DialogUtil.showLoadingDialog(getActivity(), "启动中..");
			mBaiduNaviUtil.start(getActivity(), clientLatLng.latitude, clientLatLng.longitude,
					res_parkingLot.getLatitude(), res_parkingLot.getLongitude());
			break;
		case R.id.btn_near_scroll_back:
			if (!sliding_layout_near.getPanelState().equals(PanelState.COLLAPSED)) {
				sliding_layout_near.setPanelState(PanelState.COLLAPSED);
			}
			break;
		case R.id.btn_near_scroll_right:
			if (clientLatLng == null || res_parkingLot == null) {
				break;
			}
			DialogUtil.showLoadingDialog(getActivity(), "启动中..");
			mBaiduNaviUtil.start(getActivity(), clientLatLng.latitude, clientLatLng.longitude,
					res_parkingLot.getLatitude(), res_parkingLot.getLongitude());
			break;
		case R.id.img_near_scroll_navigation:
			if (clientLatLng == null || res_parkingLot == null) {
				break;
			}
			DialogUtil.showLoadingDialog(getActivity(), "启动中..");
			mBaiduNaviUtil.start(getActivity(), clientLatLng.latitude, clientLatLng.longitude,
					res_parkingLot.getLatitude(), res_parkingLot.getLongitude());
			break;
		case R.id.tv_icon_near_share:// 分享
			androidShare.show();
			break;
		case R.id.tv_icon_near_collect:// 收藏
			// Collecting needs a logged-in user, otherwise the login screen opens; it also needs a
			// chosen lot. Both checks return before any request is sent.
			if (MApplication.getApplication().getUser_2() == null) {
				startActivity(LoginActivity.class);
				ToastUtil.showShort("请先登录");
				return;
			} else if (res_parkingLot == null) {
				ToastUtil.showShort("暂无该停车场信息，请稍后再试");
				return;
			}
			HttpUtil.collectPark(res_parkingLot.getId());
			break;
		case R.id.tv_icon_near_comments:// 评论
			if (res_parkingLot == null) {
				ToastUtil.showShort("暂无该停车场信息，请稍后再试");
				return;
			}
			// The comment screen gets the lot id under "parkingLotId"; onResume reloads the list
			// on return.
			Bundle bundle = new Bundle();
			bundle.putString("parkingLotId", res_parkingLot.getId());
			startActivity(ParkCommentActivity.class, bundle);
			break;
		}
	}

	/**
	 * 方法： private void showImgTop() 描述：面板上拉至锚点附近时显示顶部停车场图片并切换标题栏
	 */
	private void showImgTop() {
		// Runs once per crossing until hideImgTop clears the flag. The lot's attachment image
		// loads with a default placeholder. The top bar becomes a transparent overlay with a back
		// button that collapses the panel and a right button that opens search.
		if (!isShowBackImg) {
			isShowBackImg = true;
			if (res_parkingLot != null && !StringUtils.isEmpty(res_parkingLot.getAttachmentsson())) {
				ImageLoader.getInstance().displayImage(
						OssHelper.getImageUrl((res_parkingLot.getAttachmentsson())),
						img_slide_top_bg, ImageLoaderConfig.getDefaultImage());
			}
			img_slide_top_bg.setVisibility(View.VISIBLE);
			img_slide_top_bg.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in));
			tv_base_title.setVisibility(View.GONE);
			tv_base_back.setVisibility(View.GONE);
			tv_fragment_base_back.setVisibility(View.VISIBLE);
			rl_near_park_search.setVisibility(View.INVISIBLE);
			rl_base_top.setVisibility(View.VISIBLE);
			rl_base_top.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.translate_down_current));
			rl_base_top.setBackgroundColor(ViewUtils
					.getColor(getActivity(), R.color.transparent));
			ll_near_scroll_bottom_tilte.setVisibility(View.INVISIBLE);
			setRightBtn(R.drawable.iconfont_main_search, new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(
							new Intent(getActivity(), SearchActivity.class), 1);
				}
			});
			btn_base_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!sliding_layout_near.getPanelState().equals(PanelState.COLLAPSED)) {
						sliding_layout_near.setPanelState(PanelState.COLLAPSED);
					}
				}
			});
		}
	}

	/**
	 * 方法： private void hideImgTop() 描述：隐藏顶部停车场图片及标题栏
	 */
	private void hideImgTop() {
		// Undoes showImgTop's header: the image is removed, the bar slides up out of view, and the
		// title strip stays hidden until the slide passes 0.65.
		if (isShowBackImg) {
			isShowBackImg = false;
			img_slide_top_bg.setVisibility(View.GONE);
			rl_base_top.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.translate_up));
			rl_base_top.setVisibility(View.GONE);
			ll_near_scroll_bottom_tilte.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration in init so the bus stops delivering events to this destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 方法： private void setRightBtn(int res, OnClickListener l) 描述：设置标题栏右侧按钮的图标及点击事件
	 * 
	 * @param res
	 * @param l
	 */
	private void setRightBtn(int res, OnClickListener l) {
		// The click goes to the btn_base_right container, while the icon is drawn as the
		// background of tv_base_right inside it.
		btn_base_right.setVisibility(View.VISIBLE);
		btn_base_right.setOnClickListener(l);
		ViewUtils.setBackgroundDrawable(tv_base_right, getResources().getDrawable(res));
	}

	/**
	 * 方法： private void setLeftBtn(int res, OnClickListener l) 描述：设置标题栏左侧按钮的图标及点击事件
	 * 
	 * @param res
	 * @param l
	 */
	@SuppressWarnings("unused")
	private void setLeftBtn(int res, OnClickListener l) {
		btn_base_back.setVisibility(View.VISIBLE);
		btn_base_back.setOnClickListener(l);
		ViewUtils.setBackgroundDrawable(tv_base_back, getResources().getDrawable(res));
	}

	/**
	 * 描述：展开或收起计费规则详情
	 */
	private void toggleRuleDetails() {
		// Flips the rule details between shown and gone, and the arrow icon follows. Because
		// isShown also checks parents, details inside a hidden panel count as not shown.
		if (rl_rule_details.isShown()) {
			rl_rule_details.setVisibility(View.GONE);
			ib_arrow.setBackgroundResource(R.drawable.icon_iconfont_down);
		} else {
			rl_rule_details.setVisibility(View.VISIBLE);
			ib_arrow.setBackgroundResource(R.drawable.icon_iconfont_up);
		}
	}

}
