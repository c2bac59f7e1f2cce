/*
 * Home screen that inflates its layout, fills a weather-and-banner slider, a two-page button
 * slider and a news list, and routes taps to other screens. News is shown from the
 * SharedPreferences "news" cache when it has items; otherwise it is fetched with HttpUtil.getNews,
 * and the filtered result is written back to that cache. The title-bar city label is set from the
 * application's stored city on every resume and on a "CityListActivity" string event, and from the
 * first BDLocation event received. EventBus registration in init is undone in onDestroy. Feature
 * buttons open LoginActivity instead of their target while no user is stored in the application.
 */
package com.evrera.uaandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.hw.common.ui.NoSvListView;
import com.hw.common.ui.marquee.library.SliderLayout;
import com.hw.common.ui.marquee.library.SliderTypes.BaseSliderView;
import com.hw.common.ui.marquee.library.SliderTypes.DefaultSliderView;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.CityListActivity;
import com.evrera.uaandroid.activity.FindCarInParkActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.PayRechargeActivity;
import com.evrera.uaandroid.activity.QueryCarSpaceActivity;
import com.evrera.uaandroid.activity.SystemMsgActivity;
import com.evrera.uaandroid.activity.WebViewActivity;
import com.evrera.uaandroid.adapter.HomeListAdapter;
import com.evrera.uaandroid.adapter.HomeNewAdapter;
import com.evrera.uaandroid.bean.res.BaiduNewsAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_HomeNews;
import com.evrera.uaandroid.bean.res.Res_LocateCity;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.view.HomeBtnsSliderView;
import com.evrera.uaandroid.view.WeatherSliderView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in init, attached to the list in setEvent, and refilled by loadData and by each
     * getNews callback.
     */
    private HomeNewAdapter homeNewAdapter;
    private SliderLayout slider_home_ad;
    private SliderLayout slider_home_btn;
    private NoSvListView lv_home_news;
    private LinearLayout
            btn_home_car_rent,
            btn_home_where,
            btn_home_order,
            btn_home_search_car;
    private TextView
            tv_icon_home_car_rent,
            tv_icon_home_where,
            tv_icon_home_location,
            tv_icon_home_order,
            tv_icon_home_search_car,
            tv_base_back;
    /**
     * btn_base_back opens the city list directly; btn_base_right goes through onClick.
     */
    private LinearLayout btn_base_right, btn_base_back;

    @Override
    protected void init() {
        // Registration lets EventBus deliver to the onEventMainThread methods by parameter type;
        // it must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        homeNewAdapter = new HomeNewAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View home = inflater.inflate(R.layout.fragment_home, container, false);
        slider_home_ad = (SliderLayout) home.findViewById(R.id.slider_home_ad);
        slider_home_btn = (SliderLayout) home.findViewById(R.id.slider_home_btn);
        lv_home_news = (NoSvListView) home.findViewById(R.id.lv_home_news);
        btn_home_car_rent = (LinearLayout) home.findViewById(R.id.btn_home_car_rent);
        btn_home_where = (LinearLayout) home.findViewById(R.id.btn_home_where);
        btn_home_order = (LinearLayout) home.findViewById(R.id.btn_home_order);
        btn_home_search_car = (LinearLayout) home.findViewById(R.id.btn_home_search_car);
        tv_icon_home_car_rent = (TextView) home.findViewById(R.id.tv_icon_home_car_rent);
        tv_icon_home_where = (TextView) home.findViewById(R.id.tv_icon_home_where);
        tv_icon_home_location = (TextView) home.findViewById(R.id.tv_icon_home_location);
        tv_icon_home_search_car = (TextView) home.findViewById(R.id.tv_icon_home_search_car);
        tv_base_back = (TextView) home.findViewById(R.id.tv_base_back);
        btn_base_right = (LinearLayout) home.findViewById(R.id.btn_base_right);
        btn_base_back = (LinearLayout) home.findViewById(R.id.btn_base_back);

        TextUtil.setIconText(tv_icon_home_car_rent, R.string.icons_home_car_rent);
        TextUtil.setIconText(tv_icon_home_where, R.string.icons_home_where);
        TextUtil.setIconText(tv_icon_home_location, R.string.icons_home_location);
        TextUtil.setIconText(tv_icon_home_search_car, R.string.icons_home_search_car);
        return home;
    }

    /**
     * Static, so the flag is shared by every HomeFragment in the process: once any instance has
     * consumed a location, a recreated fragment ignores later location events.
     */
    private static Boolean isFirstLoc = true;//是否首次定位

    /**
     * Only the first non-null location is saved under "FirsLoc" and shown as the city; later
     * events change nothing.
     */
    public void onEventMainThread(BDLocation location) {
        if (location != null && isFirstLoc) {
            SharedPreferenceUtil.saveSharedPreObject(getActivity(), "FirsLoc", location);
            tv_base_back.setText(location.getCity());
            isFirstLoc = false;
        }
    }

    /**
     * Called for every String posted on the bus; only "CityListActivity" acts, and the name shown
     * comes from the application's stored city, not from the event.
     */
    public void onEventMainThread(String event) {
        if (event.equals("CityListActivity")) {
            Res_LocateCity res_locateCity = MApplication.getApplication().getRes_LocateCity();
            tv_base_back.setText(res_locateCity.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so it replaces any city text set earlier from a location event.
        tv_base_back.setText(MApplication.getApplication().getRes_LocateCity().getName());
    }

    @Override
    protected void loadData() {
        // Existing slides are cleared first so repeated loadData calls do not stack duplicate
        // slides.
        if (slider_home_ad.getChildCount() > 0)
            slider_home_ad.removeAllSliders();
        if (slider_home_btn.getChildCount() > 0)
            slider_home_btn.removeAllSliders();
        //天气
        slider_home_ad.addSlider(new WeatherSliderView(getActivity()));
        //广告1
        DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
        defaultSliderView.loading(R.drawable.banner_one);
        // The click listeners on both banners are empty, so tapping an ad does nothing.
        defaultSliderView
                .image("drawable://2130837567")
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                    }
                });
        slider_home_ad.addSlider(defaultSliderView);
        //广告2
        DefaultSliderView bannerTwo = new DefaultSliderView(getActivity());
        bannerTwo.loading(R.drawable.icon_banner_second);
        bannerTwo.image("drawable://2130837722")
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                    }
                });
        slider_home_ad.addSlider(bannerTwo);
        //首页btn,两页
        slider_home_btn.addSlider(new HomeBtnsSliderView(getActivity(), HomeListAdapter.getFirstPageIcons()));
        slider_home_btn.addSlider(new HomeBtnsSliderView(getActivity(), HomeListAdapter.getSecondPageIcons()));

        Res_HomeNews.Res_Pagebean pagebean = SharedPreferenceUtil.getSharedPreObject(getActivity(), "news", Res_HomeNews.Res_Pagebean.class);
        // A cache that is missing, has a null list or has zero items triggers a page 1 request; a
        // non-empty cache is shown with no network request at all.
        if (pagebean == null || pagebean.getContentlist() == null || pagebean.getContentlist().size() == 0)
            getNews(1);
        else
            homeNewAdapter.refresh(pagebean.getContentlist());
    }

    /**
     * Only page 1 can start a page 2 request, so at most two requests are chained per call.
     */
    private void getNews(final int page) {
        HttpUtil.getNews(page, new BaiduNewsAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean response) {
                // The news payload is read from the "showapi_res_body" field of the response.
                Res_HomeNews res_homeNews = response.getData(Res_HomeNews.class, "showapi_res_body");
                //去掉没有图片的新闻
                List<Res_HomeNews.Res_Contentlist> contentlists = new ArrayList<>();
                // A response with no page or no list falls back to the cached list; if the cache
                // is empty too, the adapter is refreshed with an empty list.
                if (res_homeNews.getPagebean() == null || res_homeNews.getPagebean().getContentlist() == null) {
                    //新闻采集失败的情况下取缓存中的数据
                    Res_HomeNews.Res_Pagebean cached = SharedPreferenceUtil
                            .getSharedPreObject(getActivity(), "news", Res_HomeNews.Res_Pagebean.class);
                    if (cached != null && cached.getContentlist() != null)
                        contentlists.addAll(cached.getContentlist());
                } else {
                    // Keeps only items with at least one image URL, e.g. 10 items where 3 have no
                    // images leave 7.
                    for (int i = 0; i < res_homeNews.getPagebean().getContentlist().size(); i++) {
                        if (res_homeNews.getPagebean().getContentlist().get(i).getImageurls().size() != 0)
                            contentlists.add(res_homeNews.getPagebean().getContentlist().get(i));
                    }
                    // The filtered page is what gets cached, so the next load from cache shows
                    // only items with images. If nothing survives the filter on page 1, page 2 is
                    // requested while the empty list is shown.
                    if (contentlists.size() > 0) {
                        // retainAll trims the response's own list to the kept items, so the bean
                        // saved to the cache holds only those 7 items.
                        res_homeNews.getPagebean().getContentlist().retainAll(contentlists);
                        SharedPreferenceUtil.saveSharedPreObject(getActivity(), "news", res_homeNews.getPagebean());
                    } else if (page == 1)
                        getNews(2);
                }

                // Runs on every branch; when page 2 has been requested, its callback later
                // replaces this list.
                homeNewAdapter.refresh(contentlists);
            }

            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    @Override
    protected void setEvent() {
        lv_home_news.setAdapter(homeNewAdapter);
        lv_home_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "新闻中心");
                // The tapped item's link is opened in WebViewActivity under the fixed title
                // "新闻中心".
                bundle.putString("url", ((Res_HomeNews.Res_Contentlist) homeNewAdapter.getItem(position)).getLink());
                startActivity(WebViewActivity.class, bundle);
            }
        });
        // The right button is hidden, so its onClick case runs only if something makes it visible
        // again.
        btn_base_right.setVisibility(View.GONE);
        btn_base_right.setOnClickListener(this);
        btn_home_car_rent.setOnClickListener(this);
        btn_home_where.setOnClickListener(this);
        btn_home_order.setOnClickListener(this);
        btn_home_search_car.setOnClickListener(this);
        // Handled outside onClick, so choosing a city needs no logged-in user.
        btn_base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CityListActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no stored user, every button routed here opens LoginActivity whichever one was
        // tapped.
        if (MApplication.getApplication().getUser_2() == null) {
            startActivity(LoginActivity.class);
        } else {
            switch (v.getId()) {
                case R.id.btn_base_right:
                    startActivity(SystemMsgActivity.class);
                    break;
                case R.id.btn_home_car_rent:
                    startActivity(QueryCarSpaceActivity.class);
                    break;
                case R.id.btn_home_where:
                    // The cast requires this fragment to be hosted by MainActivity; any other host
                    // throws ClassCastException here.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.ToSearchActiviy();
                    break;
                case R.id.btn_home_order:
                    startActivity(PayRechargeActivity.class);
                    break;
                case R.id.btn_home_search_car:
                    startActivity(FindCarInParkActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed fragment and keep calling
        // its handlers.
        EventBus.getDefault().unregister(this);
    }
}
