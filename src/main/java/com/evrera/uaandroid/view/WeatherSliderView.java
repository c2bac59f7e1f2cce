/*
 * A weather slide for a slider built on BaseSliderView: getView inflates the layout, keeps its
 * child views, and starts a background thread that fetches weather for a fixed city. request reads
 * the JSON reply and stores retData.today as a Res_Weather in mRes_Weather, then sends a message
 * to mHandler. The handler copies that shared field into the views on the thread whose looper it
 * was bound to. getWeather picks an icon for the weather type by ordered substring tests.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hw.common.ui.marquee.library.SliderTypes.BaseSliderView;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_Weather;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WeatherSliderView extends BaseSliderView{

    private ImageView tv_weather_icon;
    private TextView tv_weather_state;
    private TextView tv_weather_pm;
    private TextView tv_weather_quality;
    private TextView tv_weather_temp;

    private Res_Weather mRes_Weather;

    /**
     * Filled by the instance initializer just below, which runs before the constructor body. Keys
     * are weather type texts and values are drawable ids; the second put for 阵雨 replaces the first
     * with the same id.
     */
    private Map<String, Integer> weather = new HashMap<>();
    {
        setWeather();
    }
    public WeatherSliderView(Context context) {
        super(context);
    }


    /**
     * Tests run in order and use contains, so a longer phrase must come before any phrase inside
     * it: 雷阵雨 before 阵雨, 大暴雨 before 暴雨. For example, 中雨-大雨 matches 大雨 first and gets the dayu
     * icon, and 晴转多云 gets duoyun because 多云 is tested before 晴. Text that matches nothing gets the
     * yin icon, and null input throws NullPointerException.
     */
    private int getWeather(String weather){
        if (weather.contains("雷阵雨伴有冰雹"))
            return R.drawable.icon_weather_leizhenyu;
        else if (weather.contains("雷阵雨"))
            return R.drawable.icon_weather_leizhenyu;
        else if(weather.contains("阵雨"))
            return R.drawable.icon_weather_zhenyu;
        else if(weather.contains("雾"))
            return R.drawable.icon_weather_wu;
        else if(weather.contains("沙尘暴"))
            return R.drawable.icon_weather_scb;
        else if(weather.contains("浮尘"))
            return R.drawable.icon_weather_fuchen;
        else if(weather.contains("扬沙"))
            return R.drawable.icon_weather_yangsha;
        else if(weather.contains("霾"))
            return R.drawable.icon_weather_mai;
        else if(weather.contains("雨夹雪"))
            return R.drawable.icon_weather_yjx;
        else if (weather.contains("特大暴雨"))
            return R.drawable.icon_weather_tedabaoyu;
        else if (weather.contains("大暴雨"))
            return R.drawable.icon_weather_dabaoyu;
        else if (weather.contains("暴雨"))
            return R.drawable.icon_weather_baoyu;
        else if (weather.contains("大雨"))
            return R.drawable.icon_weather_dayu;
        else if (weather.contains("中雨"))
            return R.drawable.icon_weather_zhenyu;
        else if (weather.contains("小雨"))
            return R.drawable.icon_weather_xiaoyu;
        else if (weather.contains("暴雪"))
            return R.drawable.icon_weather_baoxue;
        else if (weather.contains("大雪"))
            return R.drawable.icon_weather_daxue;
        else if (weather.contains("中雪"))
            return R.drawable.icon_weather_zhongxue;
        else if (weather.contains("小雪"))
            return R.drawable.icon_weather_xiaoxue;
        else if (weather.contains("冻雨"))
            return R.drawable.icon_weather_zhongyu;
        else if (weather.contains("阴"))
            return R.drawable.icon_weather_yin;
        else if (weather.contains("多云"))
            return R.drawable.icon_weather_duoyun;
        else if (weather.contains("晴"))
            return R.drawable.icon_weather_qing;
        else if (weather.contains("雪"))
            return R.drawable.icon_weather_zhongxue;
        else if (weather.contains("雨"))
            return R.drawable.icon_weather_zhenyu;
        else
            return R.drawable.icon_weather_yin;
    }

    /**
     * Called from the instance initializer, so the map is full before getView or the handler can
     * run.
     */
    private void setWeather() {

        weather.put("晴", R.drawable.icon_weather_qing);
        weather.put("多云",R.drawable.icon_weather_duoyun);
        weather.put("阴", R.drawable.icon_weather_yin);
        weather.put("阵雨",R.drawable.icon_weather_zhenyu);
        weather.put("雷阵雨", R.drawable.icon_weather_leizhenyu);
        weather.put("雷阵雨伴有冰雹", R.drawable.icon_weather_leizhenyu);
        weather.put("雨夹雪", R.drawable.icon_weather_yjx);
        weather.put("小雨", R.drawable.icon_weather_xiaoyu);
        weather.put("中雨", R.drawable.icon_weather_zhenyu);
        weather.put("大雨",R.drawable.icon_weather_dayu);
        weather.put("暴雨",R.drawable.icon_weather_baoyu);
        weather.put("大暴雨",R.drawable.icon_weather_dabaoyu);
        weather.put("特大暴雨",R.drawable.icon_weather_tedabaoyu);
        weather.put("阵雨", R.drawable.icon_weather_zhenyu);
        weather.put("小雪", R.drawable.icon_weather_xiaoxue);
        weather.put("中雪", R.drawable.icon_weather_zhongxue);
        weather.put("大雪",R.drawable.icon_weather_daxue);
        weather.put("暴雪",R.drawable.icon_weather_baoxue);
        weather.put("雾",R.drawable.icon_weather_wu);
        weather.put("冻雨",R.drawable.icon_weather_zhongyu);
        weather.put("沙尘暴",R.drawable.icon_weather_scb);
        weather.put("小雨-中雨",R.drawable.icon_weather_xiaoyu);
        weather.put("中雨-大雨", R.drawable.icon_weather_zhongyu);
        weather.put("大雨-暴雨", R.drawable.icon_weather_dayu);
        weather.put("暴雨-大暴雨",R.drawable.icon_weather_baoyu);
        weather.put("小雪-中雪",R.drawable.icon_weather_xiaoxue);
        weather.put("中雪-大雪",R.drawable.icon_weather_zhongxue);
        weather.put("大雪-暴雪", R.drawable.icon_weather_daxue);
        weather.put("浮尘",R.drawable.icon_weather_fuchen);
        weather.put("扬沙",R.drawable.icon_weather_yangsha);
        weather.put("强沙尘暴",R.drawable.icon_weather_scb);
        weather.put("霾",R.drawable.icon_weather_mai);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.include_weather,null);
        tv_weather_icon = (ImageView) v.findViewById(R.id.tv_weather_icon);
        bindClickEvent(v);
        tv_weather_state = (TextView) v.findViewById(R.id.tv_weather_state);
        tv_weather_pm = (TextView) v.findViewById(R.id.tv_weather_pm);
        tv_weather_quality = (TextView) v.findViewById(R.id.tv_weather_quality);
        tv_weather_temp = (TextView) v.findViewById(R.id.tv_weather_temp);
        // The fetch runs off the calling thread because Android throws
        // NetworkOnMainThreadException for network I/O on the main thread. The city is fixed here.
        new Thread(() -> {
                request("青岛");
        }).start();
        // Sent right away, so views are filled from earlier data if mRes_Weather is already set;
        // on a first call it is null and the handler does nothing.
        mHandler.sendEmptyMessage(10);
        return v;
    }
    /**
     * With no Looper argument, the Handler binds to the looper of the thread that constructs this
     * view. Every message, whatever its what value, triggers the same refresh.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mRes_Weather != null){
                Log.e("dd", "handleMessage: " + mRes_Weather.getType());
                tv_weather_icon.setImageResource(getWeather(mRes_Weather.getType()));
                tv_weather_state.setText(mRes_Weather.getType());
                // The aqi text is used both for the PM label and, through getApiStr, for the
                // quality label.
                tv_weather_pm.setText("PM."+mRes_Weather.getAqi());
                tv_weather_quality.setText("空气质量："+getApiStr(mRes_Weather.getAqi()));
                String lowtemp = mRes_Weather.getCurTemp();
                // The ℃ replacement only runs when StringUtils.isEmpty is false; otherwise the
                // value goes to setText unchanged.
                if (!StringUtils.isEmpty(lowtemp))
                lowtemp = lowtemp.replace("℃","°");
                tv_weather_temp.setText(lowtemp);
            }
        }
    };
    private String getApiStr(String api){
        // The aqi text must be a plain integer; null or non-numeric text gives an empty label.
        // Each band is half-open: 49 gives the first label, 120 the
        // third, and every value from 300 up gets the last label.
        int intApi;
        try {
            intApi = Integer.valueOf(api);
        } catch (NumberFormatException e) {
            return "";
        }
        return intApi<50?"优":intApi<100?"良":intApi<150?"轻度污染":intApi<200?"中度污染":intApi<300?"重度污染":intApi<500?"严重污染":"严重污染";
    }
    /**
     * Builds a GET URL from the weather_url string resource plus a cityname query parameter and
     * sends an apikey header. It reads the whole body and parses it. It returns the body text even
     * when JSON parsing fails, because result is set first; it returns null when the connection or
     * read fails. Any exception, including NullPointerException from a missing retData, is only
     * printed.
     */
    public String request(String city) {
        String result =null;
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try
        {
            String httpUrl = getContext().getString(R.string.weather_url);
            // The city is percent-encoded as UTF-8 bytes so that non-ASCII names form a valid
            // query string.
            String httpArg = "cityname="+ URLEncoder.encode(city,"utf-8");
            MLogUtil.e("天气城市：" + URLEncoder.encode(city,"utf-8"));

            StringBuffer sbf = new StringBuffer();
            httpUrl = httpUrl + "?" + httpArg;

            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // 填入apikey到HTTP header
            connection.setRequestProperty("apikey",  "YOUR_API_KEY");
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String strRead = null;
            // readLine strips line terminators, so CRLF is added back after each line, including
            // the last.
            while ((strRead = reader.readLine()) != null) {
                sbf.append(strRead);
                sbf.append("\r\n");
            }
            // The finally block closes the reader again; a second close on a BufferedReader has no
            // effect.
            reader.close();
            result = sbf.toString();
            // 解析得到结果
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonObject2 = jsonObject.getJSONObject("retData");
            String cityby = jsonObject2.getString("city");
            String citybyid = jsonObject2.getString("cityid");
            // fastjson maps the fields of the today object onto Res_Weather. The message after it
            // makes the handler show the new data.
            mRes_Weather = jsonObject2.getObject("today", Res_Weather.class);
            mHandler.sendEmptyMessage(10);
            MLogUtil.e(result);
            return result;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success and on failure, so the stream and connection are released either
            // way.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private void jsonToBean() {

    }
}
