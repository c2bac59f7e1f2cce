/*
 * Runs indoor positioning on Android through one shared instance configured by setters. StartScan
 * starts a BLE beacon scan and then takes one of two paths. In remote mode it posts the scanned
 * beacon list to a location service every requestTime ms. In local mode it first loads deployed
 * beacon coordinates into the static BeaconScanner.beaconSamples list, from an HTTP endpoint or a
 * file chosen by serverVer, and then computes a weighted, smoothed position on a Handler loop.
 * Fixes go through deliverPosition, which adds matching areas, calls the static location listener
 * and, in passive mode, publishes JSON to an MQ channel. init must run before StartScan, because
 * it creates the scanner and angle sensor that StartScan uses, and StopScan removes the pending
 * loop callbacks.
 */
package com.cn.soltavex.txlocationlib;

import indoor.location.sdk.core.BeaconIdRequest;
import indoor.location.sdk.core.ScanTask;
import indoor.location.sdk.core.SensorCallback;
import indoor.location.sdk.core.beacon.BeaconDistanceComparator;
import indoor.location.sdk.core.beacon.BeaconScanner;
import indoor.location.sdk.core.beacon.area.AreaInfo;
import indoor.location.sdk.core.beacon.model.AoaBeacon;
import indoor.location.sdk.core.beacon.model.AreaFinder;
import indoor.location.sdk.core.beacon.model.BeaconKey;
import indoor.location.sdk.core.beacon.model.BeaconSample;
import indoor.location.sdk.core.beacon.model.FloorSolver;
import indoor.location.sdk.core.beacon.model.LocationResult;
import indoor.location.sdk.core.beacon.model.LocationSolver;
import indoor.location.sdk.core.mq.MqClient;
import indoor.location.sdk.core.sensor.AngleFilter;
import indoor.location.sdk.core.sensor.AngleSensor;
import indoor.location.sdk.core.sensor.FloorMapPic;

import android.app.Application;
import android.bluetooth.le.BluetoothLeScanner;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cn.soltavex.txlocationlib.bluejar.model.BeacnDevice;
import com.cn.soltavex.txlocationlib.bluejar.model.MapInfo;
import com.cn.soltavex.txlocationlib.utils.JsonUtils;
import com.coreaiot.rtls.sensor.Ble;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener, but StartScan registers AngleSensor's own listener rather than
 * this object, so angle values come from AngleSensor.
 */
public class TXLocationManagerV2 implements SensorEventListener {

    /**
     * Replaced by every init call, so restart always scans with a fresh scanner; StopScan stops
     * this object's BLE scan.
     */
    public BeaconScanner scanner;

    /**
     * Delay in milliseconds before each round of both the remote request loop and the local locate
     * loop; it is read again at every repost, so a change takes effect on the next round.
     */
    public int requestTime = 1500;
    /**
     * Endpoint for remote mode: LocationRequestTask POSTs the beacon list here and expects JSON
     * with code and result.x/y/floorId.
     */
    public String locationUrl = "https://www.locate.example/locationservice/getLocation_v2/Trilateral";
    /**
     * StartScan treats 1 as remote mode and every other value as local computation.
     */
    public int locationType = 1;
    /**
     * Sent as "openid" when non-empty, used as the MQ cardaddress, and parsed as a decimal int for
     * the AoA device id and sendAoaRequest, so it must hold an integer when aoaFlag is on.
     */
    public String openId = "";
    /**
     * Shared by every HTTP task; each one overwrites it with the response it parsed, so getResult
     * returns whichever task parsed last.
     */
    public Map result = new HashMap<>();
    /**
     * The static Handlers are built with the no-argument constructor and so bind to the looper of
     * the thread that initializes this class; locationHandler drives the remote loop.
     */
    public static Handler locationHandler = new Handler();
    /**
     * Drives the local locate loop; locateRunnable runs its computation directly on this handler's
     * thread.
     */
    public static Handler locateHandler = new Handler();

    /**
     * Schedules elecUploadRunnable: the first upload comes 10 s after StartScan and each later one
     * 20 s after the previous round.
     */
    public static Handler elecHandler = new Handler();
    /**
     * Checked once by StartScan to start the upload loop and again by each ElecUploadTask round
     * before it sends anything.
     */
    public  boolean upelecFlag = false;
    public String upelecUrl = "";                                       //电量上报地址

    /**
     * Each loader Handler below posts a one-shot loader except mapInfoHandler, whose task reposts
     * itself until it succeeds.
     */
    public static Handler beaconLoadV1Handler = new Handler();
    public static Handler beaconHandler = new Handler();
    public static Handler beaconMapHandler = new Handler();
    public static Handler aoaMapHandler = new Handler();
    public static Handler mapInfoHandler = new Handler();

    /**
     * Exact strings pick the beacon loader in local mode: "1.0" POST loader, "2.0" GET loader plus
     * optional AoA map and areas, "3.0" asset file, "4.0" cache-dir file, "sdk" GET loader taking
     * the floor from the mapId field.
     */
    public String serverVer = "1.0";
    /**
     * Shared by the "1.0", "2.0" and "sdk" loaders, which read different JSON layouts from it.
     */
    public String serverUrl = "https://www.locate.example/merchshopmanage/service/getallbeacon_v2";
    /**
     * POST target for MapInfoTask; if it is empty, that task reports MapId -1 and retries.
     */
    public String mapInfoUrl = "";
    /**
     * Filters beacons, areas and AoA pictures by comparison with deptId or ownMapID, and replaces
     * the "#MapID" placeholder in remote mode, where a null value makes String.replace throw.
     */
    public String mapId;
    /**
     * Asset-relative path in "3.0" mode and a path under the app cache directory in "4.0" mode;
     * StartScan only logs an error when it is empty.
     */
    public String filePath = "";
    /**
     * Areas load only in "2.0" mode and only when this is non-empty.
     */
    public String serverAreaUrl = "";

    /**
     * Static, so it controls debug logging for every instance and for the static setters.
     */
    public static boolean ShowLog = false;           //显示调试模式

    /**
     * Points at the process-wide AngleSensor.instance that init sets up.
     */
    public AngleSensor angleSensor;

    /**
     * The listeners are static, so a listener set through any path serves the single shared
     * instance.
     */
    public static GetTXLocationListener mylistener;
    public static GetTXBeaconListener beaconListener;
    public static GetBlueStatusInfoListener bluestatusinfoListener;

    /**
     * Previous local fix. It is used for smoothing and passed to FloorSolver.computeFloor, and it
     * is null until the first fix with non-NaN coordinates.
     */
    public LocationResult lastLocation=null;
    /**
     * Set true by StartScan and StartMapScan and false by StopScan.
     */
    public boolean running = false;

    /**
     * Within 5 s of the last fix, true gives an even blend of the new and previous position and
     * false keeps 99% of the previous one.
     */
    public boolean smoothEnabled = true;

    //AoA 定位模块
    public Ble bleDevice = null;
    /**
     * Read by StartScan to start BLE advertising and the AoA map load, and by every locate round
     * to choose the RSSI filter and null delivery on failure.
     */
    public boolean aoaFlag = false;
    /**
     * Prefix of the URL that sendAoaRequest builds; the hex fragments and padded id are appended
     * directly, so any separator must be part of this value.
     */
    public String aoaLocationUrl =  "http://203.0.113.10:44444/beacons/";

    public Application application;

    /**
     * GET target for AoaMapLoadTask, which expects code 200 and a data list of maps with deptId
     * and mesMapPics.
     */
    public String aoaMapUrl = "http://203.0.113.20/txzk/open/get/map";
    public int aoaFilterRssi = -60;                            //广播过滤rssi
    /**
     * In AoA mode a deployed sample must have at least this RSSI and be under 3 s old to count as
     * a fresh beacon in a locate round.
     */
    public int aoaBeaconUseRssi = -60;                            //广播使用rssi


    /**
     * Rebuilt by each AoA map load that gets an HTTP 200 response.
     */
    public List<FloorMapPic> floorPics = new ArrayList<>();
    public AoaBeacon aoabeaconClass = new AoaBeacon();

    /**
     * Set only by SetPassiveParam. It makes deliverPosition publish fixes to MQ and makes StopScan
     * close the MQ channel and connection.
     */
    public boolean passiveMode = false;   //闯入模式
    /**
     * Timer and task are created fresh by each StartScan; StopScan cancels the timer and nulls it.
     */
    public Timer scanTimer =null;
    public TimerTask scanTask=null;

    /**
     * Car mode widens the freshness window to carTimeout ms and always blends a new fix as 60% new
     * and 40% previous.
     */
    public boolean carMode = false;
    public int carTimeout = 4000;

    public static Handler areaHandler = new Handler();

    /**
     * Static and replaced wholesale by AreaLoadTask; deliverPosition searches a copy of it.
     */
    public static List<AreaInfo> areaList = new ArrayList<>();

    /**
     * Created eagerly when the class loads, together with the static Handlers above.
     */
    public static TXLocationManagerV2 instance = new TXLocationManagerV2();

    /**
     * Stops everything, re-runs init with the given application (or the stored one when null) and
     * starts again, so a new scanner replaces the old one.
     */
    public void restart(Application _application) {
        StopScan();
        if(_application==null) {
            init(this.application);
        }
        else {
            init(_application);
        }
        StartScan();
    }

    public static TXLocationManagerV2 getInstance() {
        return instance;
    }

    //初始化
    public void init(Application _application){
        // The application is kept for later use by StartScan, StartMapScan, the AoA BLE device and
        // both file loaders.
        this.application = _application;
        scanner = new BeaconScanner();
        // Reuses an existing AngleSensor, so repeated init or restart calls keep a single sensor
        // object and its state.
        if(AngleSensor.instance == null) {
            synchronized(AngleSensor.class) {
                AngleSensor.instance = new AngleSensor();    //初始化
            }
        }
        angleSensor = AngleSensor.instance;
        angleSensor.context = this.application;
        // Looks up the sensor service and the two default sensors that StartScan registers and
        // StopScan unregisters.
        angleSensor.sensorManager = (SensorManager) angleSensor.context.getSystemService("sensor");
        angleSensor.accelerometer = angleSensor.sensorManager.getDefaultSensor(1);
        angleSensor.magneticSensor = angleSensor.sensorManager.getDefaultSensor(2);

        //Angle 监听接口
        AngleSensor.callback = new SensorCallback() {};
    }

    /**
     * Stores the MQ connection settings in static LocationSolver fields and turns on passive mode.
     * The connection is opened on a background thread, and a failed connect is logged and reported
     * to the location listener. Publishing then finds no channel and sends nothing.
     */
    public void SetPassiveParam(String host,int port,String userName,String password){
        Log.i("passive","init passive");
        LocationSolver.host = host;
        LocationSolver.port = port;
        LocationSolver.userName = userName;
        LocationSolver.password = password;
        // The flag is set before the connection exists, so fixes delivered before connect finishes
        // find no channel and are not sent.
        this.passiveMode = true;
        // Connects on a new thread so that a main-thread caller does no network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //闯入模式打开
                    MqClient.connect();
                } catch (Exception e) {
                    Log.e("passive", "MQ connect failed", e);
                    if (mylistener != null) {
                        mylistener.TXError("MQ connect failed");
                    }
                }
            }
        }).start();
    }

    //开始扫描
    public void StartScan(){
        // Remote and local modes are exclusive; battery upload, angle sensing and the ScanTask
        // timer below start in both modes.
        running = true;

        scanner.startScan(this.application);
        if(this.locationType == 1) {
            // Remote mode only needs this first delayed post; each LocationRequestTask reposts
            // itself when it finishes.
            locationHandler.postDelayed(locationRequestRunnable,requestTime);
        }else {
            // Beacon loaders run once and fill BeaconScanner.beaconSamples, which the locate loop
            // started below reads.
            if (serverVer.equals("1.0")){
                beaconLoadV1Handler.post(beaconLoadV1Runnable);  //服务版本 1.0
            }
            else if (serverVer.equals("2.0")){
                if(this.aoaFlag){
                    //启动蓝牙
                    bleDevice = new Ble(application.getApplicationContext());
                    bleDevice.setId(Integer.parseInt(this.openId));
                    bleDevice.setAlarm(false);
                    bleDevice.setBattery(10);
                    bleDevice.setAdvertiseMode(1);
                    bleDevice.setTxPowerLevel(3);
                    bleDevice.start(new Function0<Unit>() {
                        public Unit invoke() {
                            Log.i("aoa","success");
                            return null;
                        }
                    }, new Function1<Integer, Unit>() {
                        public Unit invoke(Integer errorcode) {
                            Log.i("aoa","fail");
                            return null;
                        }
                    });
                }
                // The AoA picture list is loaded only in "2.0" mode.
                if(this.aoaFlag)
                    aoaMapHandler.post(aoaMapRunnable);
                beaconHandler.post(beaconLoadRunnable);  //服务版本 2.0
                if (serverAreaUrl.length()>0)
                    areaHandler.post(areaLoadRunnable);    //最新区域
            }
            else if (serverVer.equals("3.0")){                                     //本地SDK文件模式
              // "3.0" and "4.0" read their file synchronously on the calling thread, unlike the
              // network loaders.
              if(filePath.length()>0){
                LoadBeaconFormFile(filePath);
              }
              else{
                Log.e("Error","3.0 需要设定文件路径");
              }
            }
            else if (serverVer.equals("4.0")){                                     //本地SDK文件模式
                if(filePath.length()>0){
                    LoadBeaconFormFile_v2(filePath);
                }
                else{
                    Log.e("Error","4.0 需要设定文件路径");
                }
            }
           else if (serverVer.equals("sdk")){                                       //sdk模式
                // "sdk" mode uses the GET loader that reads each beacon's floor from its mapId
                // field.
                beaconMapHandler.post(beaconMapLoadRunnable);
            }
            else{
               // An unknown version loads no beacons, yet the locate loop below still starts and
               // will report that no beacons are around.
               Log.e("Error","需要设定加载信标服务版本");
            }

            //开始定位
            locateHandler.postDelayed(locateRunnable, requestTime);
        }

        // The upload loop starts only if upelecFlag is true at this moment; turning it on later
        // has no effect until the next StartScan.
        if (this.upelecFlag)   //电量上报
           elecHandler.postDelayed(elecUploadRunnable, 10000);

        //启动角度传感器
        SensorManager sensorManager = angleSensor.sensorManager;
        // Registers AngleSensor's listener on both sensors and installs a fresh AngleFilter on
        // every start.
        if (sensorManager != null) {
            sensorManager.registerListener(angleSensor.sensorListener, angleSensor.accelerometer, 3);
            angleSensor.sensorManager.registerListener(angleSensor.sensorListener, angleSensor.magneticSensor, 3);
        }
        angleSensor.filter = new AngleFilter();

        //定时任务
        scanTimer = new Timer();
        scanTask = new ScanTask(this);
        scanTimer.schedule(scanTask,1000,5000);

    }

    //停止扫描
    public void StopScan(){
        // On API 21 and later the scan is stopped through the scanner's BluetoothLeScanner and
        // scanCallback, on older releases through the adapter's leScanCallback.
        running = false;
        if (this.scanner != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                BluetoothLeScanner bleScanner = this.scanner.bleScanner;
                if (bleScanner != null) {
                    bleScanner.stopScan(this.scanner.scanCallback);
                }
            } else {
                this.scanner.bluetoothAdapter.stopLeScan(this.scanner.leScanCallback);
            }
        }
        // Removes only posts still pending on the Handlers. The one-shot AoA map, area and sdk
        // loaders are not removed here.
        try{
           locationHandler.removeCallbacks(locationRequestRunnable);
        }catch (Exception e)
        {
        }

        try{ locateHandler.removeCallbacks(locateRunnable);}catch (Exception e){}
        try{
            beaconLoadV1Handler.removeCallbacks(beaconLoadV1Runnable);
            beaconHandler.removeCallbacks(beaconLoadRunnable);
        }catch (Exception e)
        {
        }
        try{
            elecHandler.removeCallbacks(elecUploadRunnable);  //电量上报
        }catch (Exception e)
        {
        }
        try{
            mapInfoHandler.removeCallbacks(mapInfoRunnable);  //地图信息
        }catch (Exception e)
        {
        }
        //停止角度传感器
        if (angleSensor != null && angleSensor.sensorManager != null) {
            angleSensor.sensorManager.unregisterListener(angleSensor.sensorListener, angleSensor.accelerometer);
            angleSensor.sensorManager.unregisterListener(angleSensor.sensorListener, angleSensor.magneticSensor);
        }

        //AoA 蓝牙停止
        if(aoaFlag && bleDevice != null) {
            bleDevice.stop();
        }

        //passive
        if(passiveMode){
            // Closes the channel before its connection and ignores any error, so StopScan always
            // continues to the timer cleanup.
            try {
                if(MqClient.channel!=null)
                {
                    MqClient.channel.close();
                }
                if(MqClient.connection!=null) {
                    MqClient.connection.close();
                }
            }catch (Exception e){}
        }

        //关闭定时器
        if(this.scanTimer!=null)
        {
            this.scanTimer.cancel();
        }
        // Nulling the timer lets the next StartScan build a new Timer, since a cancelled Timer
        // cannot take new tasks.
        this.scanTimer = null;

    }

    //请求
    public Runnable locationRequestRunnable  = new Runnable() {
        public void run() {
            new Thread(new LocationRequestTask()).start();
        }
    };

    public class LocationRequestTask implements Runnable{
        public void run() {
            //全部的扫描信标结果
            String beaconstr = scanner.getBeaconListString();
            //发送内容按顺序组织，一起POST提交到服务器
            beaconstr = beaconstr.replace("#MapID",mapId);
            scanner.clearScanData();
            if(ShowLog) Log.d("online location str:",beaconstr);
            String pathUrl = locationUrl;
            URL url = null;
            HttpURLConnection connection=null;
            try {
                url = new URL(pathUrl);
                //发起请求
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();

                // The body is a JSON object with mapid, beaconlist (the string built above) and,
                // only when openId is non-empty, openid.
                JSONObject obj = new JSONObject();
                obj.put("mapid",mapId);

                obj.put("beaconlist", beaconstr);

                if(openId.length()>0)
                obj.put("openid", openId);

                OutputStreamWriter out=new OutputStreamWriter(connection.getOutputStream());
                out.write(obj.toString());
                out.close();
                // Only HTTP 200 is parsed; any other status is passed to TXError as the response
                // message.
                if(connection.getResponseCode()==200){
                    // 通过BufferedReader封装InputStream流的方式，接收服务器的返回

                    StringBuilder builder=new StringBuilder();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));

                    String line="";
                    while((line=reader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    reader.close();
                    if(ShowLog) Log.d("location_test",builder.toString() );
                    result = JsonUtils.toMap(builder.toString());
                    // Only code 0 is handled; any other code is dropped without a callback.
                    int code = Integer.parseInt(result.get("code").toString());
                    if (code==0) {

                        Map endResult=(Map)result.get("result");

                        // The x value is checked as the text "NaN" before parsing. The parsed
                        // values are then written back so callers of getResult see numbers and a
                        // string floor.
                        if (!endResult.get("x").toString().equals("NaN"))
                        {
                            double xvalue = Double.parseDouble(endResult.get("x").toString());
                            double yvalue = Double.parseDouble(endResult.get("y").toString());
                            String floorId = endResult.get("floorId").toString();
                            endResult.put("x", xvalue);
                            endResult.put("y", yvalue);
                            endResult.put("floorId", floorId);

                            if (!Double.isNaN(xvalue)){
                                TXPosition position = new TXPosition();
                                position.setX(xvalue);
                                position.setY(yvalue);
                                // Strips ".0" so a floor that JSON parsing turned into a double
                                // parses as an int, e.g. "3.0" becomes "3".
                                position.setFloorId(Integer.parseInt(endResult.get("floorId").toString().replace(".0","")));

                                // strongBeacon is optional; when present it must be a map with
                                // major, minor and rssi integers.
                                if ((endResult.get("strongBeacon")!=null)&&(!endResult.get("strongBeacon").toString().equals("")))
                                {
                                    Map strongBeacon = (Map)endResult.get("strongBeacon");
                                    position.setStrongBeacon_major(Integer.parseInt(strongBeacon.get("major").toString()));
                                    position.setStrongBeacon_minor(Integer.parseInt(strongBeacon.get("minor").toString()));
                                    position.setStrongBeacon_rssi(Integer.parseInt(strongBeacon.get("rssi").toString()));
                                }

                                //时间戳
                                position.setTimestamp(System.currentTimeMillis());
                                //本地获取角度值
                                position.setAngle(angleSensor.getAngle());

                                //从列表中结果中提取区域（id，名称，点集合）
                                if (mylistener != null) {
                                   deliverPosition(position);
                                } else {
                                   if(ShowLog) Log.i("error","注册监听为null");
                                }
                            }
                        }
                        else {
                            if(mylistener != null)
                               mylistener.TXError("定位失败X=NaN");
                        }

                    }
                }
                else {
                    System.out.println(connection.getResponseMessage());

                    if (mylistener != null)
                    {
                        mylistener.TXError(connection.getResponseMessage());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                Log.e("MyThread",e.getMessage());
            } finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }

                // Runs after every outcome, including caught exceptions, so the beacon listener is
                // notified and the loop continues every round.
                notifyBeaconListener();
                locationHandler.postDelayed(locationRequestRunnable,requestTime);
        }
    };

    //上报电量
    public Runnable elecUploadRunnable  = new Runnable() {
        public void run() {
            new Thread(new ElecUploadTask()).start();
        }
    };

    /**
     * Sends the scanner's electricity map as JSON to upelecUrl. It skips sending when the flag is
     * off, the scanner is null or the map is empty, but always reschedules itself.
     */
    public class ElecUploadTask implements Runnable{
        public void run() {
            if(ShowLog) Log.i("show ele",JsonUtils.mapToJson(scanner.getElectricityMap()));
           if(upelecFlag) {
               if(scanner != null) {
                   if (scanner.getElectricityMap().size()>0){
                       String pathUrl = upelecUrl;
                       URL url = null;
                       HttpURLConnection connection=null;
                       try {
                           url = new URL(pathUrl);
                           //发起请求
                           connection = (HttpURLConnection) url.openConnection();
                           connection.setDoOutput(true);
                           connection.setRequestMethod("POST");
                           connection.setUseCaches(false);
                           connection.setConnectTimeout(10000);
                           connection.setReadTimeout(10000);
                           connection.setRequestProperty("Content-Type", "application/json");
                           connection.connect();
                           OutputStreamWriter out=new OutputStreamWriter(connection.getOutputStream());
                           // The request body is the electricity map serialized as JSON.
                           out.write(JsonUtils.mapToJson(scanner.getElectricityMap()));
                           out.close();
                           if(connection.getResponseCode()==200){
                               // 通过BufferedReader封装InputStream流的方式，接收服务器的返回

                               StringBuilder builder=new StringBuilder();
                               BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));

                               String line="";
                               while((line=reader.readLine())!=null){
                                   builder.append(line+"\n");
                               }
                               reader.close();
                               if (ShowLog) Log.i("elec test",builder.toString());
                               result = JsonUtils.toMap(builder.toString());
                               int code = Integer.parseInt(result.get("code").toString());
                               // Codes 0 and 200 both count as success and only log; other codes
                               // are ignored.
                               if (code==0) {
                                   if(ShowLog) Log.i("elec", "提交电量完成");
                               }
                               else if (code==200) {
                                   if(ShowLog) Log.i("elec", "提交电量完成");
                               }
                           }
                           else {
                               System.out.println(connection.getResponseMessage());
                               if (mylistener != null)
                               {
                                   mylistener.TXError(connection.getResponseMessage());
                               }
                           }
                       } catch (MalformedURLException e) {
                           e.printStackTrace();
                       } catch (IOException e) {
                           e.printStackTrace();
                       } catch (Exception e){
                           Log.e("Thread_UpElec",e.getMessage());
                       } finally {
                           if (connection!=null) {
                               connection.disconnect();
                           }
                       }
                   }
               }
           }

            // Reposted every 20 s even when nothing was sent, so the loop ends only through
            // StopScan.
            elecHandler.postDelayed(elecUploadRunnable,20000);
        }
    };

    //第三方AoA地图加载
    public Runnable aoaMapRunnable  = new Runnable() {
        public void run() {
            new Thread(new AoaMapLoadTask()).start();
        }
    };

    /**
     * One-shot load of picture calibration data for the AoA map. It keeps only entries whose
     * deptId equals mapId and turns each complete mesMapPics entry into a FloorMapPic.
     */
    public class AoaMapLoadTask implements Runnable{
        public void run() {

            StringBuilder builder=new StringBuilder();
            HttpURLConnection connection=null;

            try {
                URL url = new URL(aoaMapUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");//使用GET方式请求
                connection.setUseCaches(false);
                //设置接收超时时间（毫秒）
                connection.setConnectTimeout(10*1000);
                //设置读取超时的毫秒数
                connection.setReadTimeout(10*1000);

                //添加头部信息
                connection.setRequestProperty("Content-Type", "application/json");

                //调用链接
                connection.connect();

                //判断是否请求成功
                if(connection.getResponseCode() == 200){
                    //接受服务器反馈的信息
                    InputStream inputStream=connection.getInputStream();
                    InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                    BufferedReader bufferedReader=new BufferedReader(inputStreamReader);

                    String line="";
                    while((line=bufferedReader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    bufferedReader.close();

                    if (ShowLog) Log.i("rev",builder.toString());
                    result = JsonUtils.toMap(builder.toString());
                    int code = Integer.parseInt(result.get("code").toString());
                    // The list is emptied as soon as a parsable 200 response arrives, so a
                    // response with any other code leaves floorPics empty.
                    floorPics=new ArrayList<FloorMapPic>();
                    if(code == 200) {
                        List revList  = (List)result.get("data");
                        for (Object maps:revList) {
                            Map info=(Map)maps;

                            if (info.containsKey("deptId")){
                             if (info.get("deptId").toString().equals(mapId))
                             {
                                  //aoa地图图片
                                 if (info.get("mesMapPics")!=null){
                                     List mapPics = (List)info.get("mesMapPics");
                                     for (Object picObj:mapPics){
                                          Map picInfo = (Map)picObj;
                                          FloorMapPic  finfo = new FloorMapPic();

                                          // A picture entry is used only when all six keys are
                                          // present; otherwise it is skipped without an error.
                                          if ((picInfo.get("aoaMapId")!=null)&&(picInfo.get("floorId")!=null)&&(picInfo.get("mapLl")!=null)&&(picInfo.get("mapRu")!=null)&&(picInfo.get("picLl")!=null)&&(picInfo.get("picRu")!=null)) {
                                              finfo.aoaMapId = picInfo.get("aoaMapId").toString();
                                              finfo.floorId = Integer.parseInt(picInfo.get("floorId").toString().replace(".0", ""));
                                              // Each value is a comma-separated pair split into
                                              // two doubles, e.g. "12.5,30" gives X 12.5 and Y
                                              // 30.0; a value without a comma throws and stops the
                                              // whole load.
                                              finfo.mapLlX = Double.parseDouble(picInfo.get("mapLl").toString().split(",")[0]);
                                              finfo.mapLlY = Double.parseDouble(picInfo.get("mapLl").toString().split(",")[1]);
                                              finfo.mapRuX = Double.parseDouble(picInfo.get("mapRu").toString().split(",")[0]);
                                              finfo.mapRuY = Double.parseDouble(picInfo.get("mapRu").toString().split(",")[1]);

                                              finfo.picLlX = Double.parseDouble(picInfo.get("picLl").toString().split(",")[0]);
                                              finfo.picLlY = Double.parseDouble(picInfo.get("picLl").toString().split(",")[1]);
                                              finfo.picRuX = Double.parseDouble(picInfo.get("picRu").toString().split(",")[0]);
                                              finfo.picRuY = Double.parseDouble(picInfo.get("picRu").toString().split(",")[1]);
                                              floorPics.add(finfo);
                                          }
                                      }
                                 }
                             }
                            }
                        }
                    }
                    if(ShowLog) Log.i("Png Map list:","读取图片地图，数量是 " +floorPics.size()+"个");
                }
                else{
                    System.out.println(connection.getResponseMessage());
                    if (mylistener != null)
                    {
                        mylistener.TXError(connection.getResponseMessage());
                    }
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                Log.e("Thread_LoadALLMapV2",e.getMessage());
            }finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }

        }
    }

    //定位计算请求
    public Runnable locateRunnable  = new Runnable() {
        // One local positioning round on locateHandler's thread: rank this round's keys, find the
        // floor, filter fresh samples, form an inverse-square weighted centroid, refine and smooth
        // it, deliver, then clear the round's keys.
        public void run() {
            try {
                BeaconScanner scanner = TXLocationManagerV2.this.scanner;

                // Snapshot of the keys heard in this round, ordered by BeaconDistanceComparator;
                // only the first 20 take part in the centroid.
                List<BeaconKey> beaconKeys = new ArrayList<>(BeaconScanner.beaconKeyMap.values());
                Collections.sort(beaconKeys, new BeaconDistanceComparator(scanner));

                // With no keys heard, AoA mode delivers null (which triggers an AoA request) and
                // other modes report an error; the round then reposts and returns without clearing
                // beaconKeyMap.
                if(beaconKeys.size() ==0)
                {
                    if(mylistener!=null) {
                        if(TXLocationManagerV2.this.aoaFlag){
                            deliverPosition(null);
                        }
                        else
                        {
                            mylistener.TXError("定位失败，信标数量为0");
                        }
                    }
                    locateHandler.postDelayed(locateRunnable,requestTime);
                    return;
                }
                //最近20个基站
                int topdis = 20;
                if(beaconKeys.size() < topdis){
                    topdis = beaconKeys.size();
                }
                double avgX = 0.0, avgY = 0.0, sum = 0.0;

                // The floor comes from FloorSolver using this round's keys, the deployed samples
                // and the previous fix, and then goes through formatFloor before parsing as int.
                int calFloorId = Integer.parseInt(FloorSolver.formatFloor(String.valueOf(FloorSolver.computeFloor(BeaconScanner.beaconKeyMap, BeaconScanner.beaconSamples, lastLocation))));
                double mindis = 99.0;

                ArrayList<BeaconSample> lastLocationBeacons = new ArrayList<>();
                long timeStamp = System.currentTimeMillis();

                // Builds lastLocationBeacons from every deployed sample seen recently enough:
                // under 3 s with RSSI at least aoaBeaconUseRssi in AoA mode, under carTimeout in
                // car mode, otherwise under 5 s. E.g. a sample 4 s old passes normally but fails
                // in AoA mode.
                for(BeaconSample sample:BeaconScanner.beaconSamples){
                    boolean tnts;
                    //只保留信号足够强且足够新的信标
                    if(TXLocationManagerV2.this.aoaFlag)
                    {
                        tnts = sample.getRssi()>=aoaBeaconUseRssi && (timeStamp - sample.timestamp < 3000);
                    }else {
                        if(TXLocationManagerV2.this.carMode){
                            tnts = (timeStamp - sample.timestamp < carTimeout);
                        }else {
                            tnts = (timeStamp - sample.timestamp < 5000);
                        }
                    }
                    if(tnts) {
                        // Clones each sample so later updates to the shared list do not change
                        // what LocationSolver receives.
                        lastLocationBeacons.add(sample.clone());  //原始的基站
                    }
                }
                //按距离平方倒数加权求坐标
                for(int i=BeaconScanner.beaconSamples.size()-1;i>=0;i--){
                    BeaconSample sample = BeaconScanner.beaconSamples.get(i);
                    for(int j=0;j<topdis;j++){
                        BeaconKey key = beaconKeys.get(j);
                        if (sample.floorId != calFloorId) continue;                                  //楼层不同，去除

                        if ((key.major == sample.major)&&(key.minor ==sample.minor)){
                            double dis = sample.getDistance();
                            // A zero distance would divide by zero, so that sample is skipped.
                            if (dis == 0.0){
                                continue;
                            }
                            else{
                                if(mindis>dis) mindis = dis;
                            }
                            avgX +=  (sample.x/ (dis *dis));
                            avgY +=  (sample.y/ (dis *dis));
                            sum  +=  1.0/(dis* dis);
                        }
                    }
                }

                // An exact zero in sum, avgX or avgY skips solving, so a centroid lying exactly on
                // x=0 or y=0 also yields no fix this round.
                if( !(sum == 0.0 || avgX == 0.0|| avgY == 0.0) ){
                    //缩小信标最新的范围
                    LocationResult tempreslut = LocationSolver.solve(mapId,avgX / sum, avgY / sum,calFloorId, lastLocationBeacons);

                    if(!Double.isNaN(tempreslut.x) && !Double.isNaN(tempreslut.y)){
                        if(lastLocation!=null) {
                            // Straight-line jump from the previous fix, e.g. from (0,0) to (3,4)
                            // gives 5.
                            double chaValue = Math.sqrt(
                                    (tempreslut.x - lastLocation.x) * (tempreslut.x - lastLocation.x) +
                                            (tempreslut.y - lastLocation.y) * (tempreslut.y - lastLocation.y)
                            );
                            if (ShowLog)
                            Log.i("chaValue计算：", String.valueOf(chaValue));
                            if (ShowLog)
                            Log.i("distance计算：", String.valueOf(tempreslut.distance));
                            // Car mode always blends 60% new and 40% previous, e.g. new x 10 and
                            // previous x 0 give 6.
                            if(TXLocationManagerV2.this.carMode)
                            {
                                double newx = tempreslut.x * 0.6 + lastLocation.x * 0.4;
                                double newy = tempreslut.y * 0.6 + lastLocation.y *0.4;
                                tempreslut.x = newx;
                                tempreslut.y = newy;
                            }
                            else {
                                // Outside car mode, blending happens only when the solver distance
                                // is under 10 or the jump exceeds 1; otherwise the raw result
                                // stands.
                                if ((tempreslut.distance < 10.0) || (chaValue > 1.0)) {
                                    // With new x 10 and previous x 0: within 5 s with smoothing on
                                    // gives 5, within 5 s with smoothing off gives 0.1, from 5 to
                                    // 8 s gives 9, and at 8 s or more the raw 10 is kept.
                                    if ((tempreslut.timestamp - lastLocation.timestamp < 5000) && (smoothEnabled)) {
                                        //正常移动，求中间值
                                        double newx = tempreslut.x * 0.5 + lastLocation.x * 0.5;
                                        double newy = tempreslut.y * 0.5 + lastLocation.y * 0.5;
                                        tempreslut.x = newx;
                                        tempreslut.y = newy;
                                    } else if (tempreslut.timestamp - lastLocation.timestamp < 5000) {
                                        double newx = tempreslut.x * 0.01 + lastLocation.x * 0.99;
                                        double newy = tempreslut.y * 0.01 + lastLocation.y * 0.99;
                                        tempreslut.x = newx;
                                        tempreslut.y = newy;
                                    } else if (tempreslut.timestamp - lastLocation.timestamp < 8000) {
                                        double newx = tempreslut.x * 0.9 + lastLocation.x * 0.1;
                                        double newy = tempreslut.y * 0.9 + lastLocation.y * 0.1;
                                        tempreslut.x = newx;
                                        tempreslut.y = newy;
                                    }
                                }
                            }
                        }

                        // The previous fix is rebuilt from the smoothed values, with the floor
                        // taken from calFloorId rather than from the solver result.
                        lastLocation = new LocationResult();
                        lastLocation.x = tempreslut.x;
                        lastLocation.y = tempreslut.y;
                        lastLocation.distance = tempreslut.distance;
                        lastLocation.beaconId = tempreslut.beaconId;
                        lastLocation.floorId = calFloorId;    //楼层

                        // A fix with x or y exactly 0.0 is treated as a failure.
                        if(lastLocation.x!= Double.NaN && lastLocation.y!= Double.NaN && (lastLocation.x !=0.0) && (lastLocation.y != 0.0)){
                            if(ShowLog) Log.i("定位成功：", JsonUtils.ObjectToJson(lastLocation));
                            TXPosition position = new TXPosition();
                            position.setX(lastLocation.x);
                            position.setY(lastLocation.y);
                            position.setFloorId(lastLocation.floorId);

                            //时间戳
                            position.setTimestamp(System.currentTimeMillis());
                            //本地获取角度值
                            position.setAngle(angleSensor.angle);

                            //从列表中结果中提取区域（id，名称，点集合）
                            if (mylistener!=null) {
                                   // A fix is delivered only when at least one fresh beacon
                                   // supported it.
                                   if(lastLocationBeacons.size() > 0) deliverPosition(position);
                            }
                        }
                        else{
                            if(mylistener!=null)
                            {
                                if(TXLocationManagerV2.this.aoaFlag){
                                    deliverPosition(null);
                                }
                                else
                                {
                                    mylistener.TXError("定位失败X=NaN");
                                }
                            }
                        }
                    }
                }

                // Checked even after a fix was attempted. With no fresh beacons, AoA mode delivers
                // null and other modes report that no location beacons are around.
                if(lastLocationBeacons.size() == 0){
                    if(mylistener !=null)
                    {
                        if(TXLocationManagerV2.this.aoaFlag){
                            deliverPosition(null);
                        }
                        else
                        {
                            mylistener.TXError("定位失败,周围没有定位信标");
                        }
                    }

                }
                //计算完后更新
                notifyBeaconListener();
                //清空本轮采集的信标
                BeaconScanner.beaconKeyMap = new ConcurrentHashMap<>();
                // The repost sits inside the try. An exception thrown during a round is caught
                // below, where the cycle is reposted as well.
                locateHandler.postDelayed(locateRunnable,requestTime);

            }catch (Exception e) {
                Log.e("定位抛出异常", "locate round failed", e);
                locateHandler.postDelayed(locateRunnable,requestTime);
            }
        }
    };

    //请求
    public Runnable beaconLoadRunnable  = new Runnable() {
        // The three loader runnables each start their task on a new thread so the network load
        // stays off the Handler's thread.
        public void run() {
            new Thread(new BeaconLoadTask()).start();
        }
    };

    //请求
    public Runnable beaconLoadV1Runnable  = new Runnable() {
        public void run() {
            new Thread(new BeaconLoadV1Task()).start();
        }
    };

    //请求
    public Runnable beaconMapLoadRunnable  = new Runnable() {
        public void run() {
            new Thread(new BeaconMapLoadTask()).start();
        }
    };

    //第一版接口Beacon加载
    public class BeaconLoadV1Task implements Runnable{
        public void run() {
            StringBuilder builder=new StringBuilder();
            HttpURLConnection connection=null;

            try {
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoOutput(true);
                connection.setRequestMethod("POST");//使用POST方式请求
                connection.setUseCaches(false);
                //设置接收超时时间（毫秒）
                connection.setConnectTimeout(10 * 1000);
                //设置读取超时的毫秒数
                connection.setReadTimeout(10 * 1000);

                //添加头部信息
                connection.setRequestProperty("Content-Type", "application/json");

                Map jparam = new HashMap();
                jparam.put("mapid",mapId);
                String mapInfoStr = JsonUtils.mapToJson(jparam);
                //调用链接
                final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                out.write(mapInfoStr);
                out.close();
                connection.connect();

                //判断是否请求成功
                if (connection.getResponseCode() == 200) {
                    //接受服务器反馈的信息
                    InputStream inputStream = connection.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    bufferedReader.close();

                    result = JsonUtils.toMap(builder.toString());
                    int code = Integer.parseInt(result.get("code").toString());

                    // This older interface signals success with code 0 and puts the list under
                    // "result"; the GET loaders expect code 200 and "data".
                    if (code == 0) {
                        List revList  = (List)result.get("result");
                        for (Object maps:revList) {
                            Map info=(Map)maps;
                            if (!info.containsKey("ownMapID")) continue;
                            if (!info.containsKey("beaconMajor")) continue;
                            if (!info.containsKey("beaconMinor")) continue;

                            if (ShowLog) Log.i("one beacon:", JsonUtils.mapToJson(info));

                            BeaconSample beacon = new BeaconSample();
                            String mapid = info.get("ownMapID").toString();
                            String major = info.get("beaconMajor").toString();
                            String minor = info.get("beaconMinor").toString();

                            // The floor comes from the "group" field with ".0" stripped, and
                            // rssioffset must be present, or the exception ends the whole load.
                            if ((info.get("beaconMajor") != null) && (info.get("beaconMinor") != null) && (info.get("ownMapID").toString().equals(mapId))) {
                                beacon.x = Double.parseDouble(info.get("locationX").toString());
                                beacon.y = Double.parseDouble(info.get("locationY").toString());
                                beacon.floorId = Integer.parseInt(info.get("group").toString().replace(".0", ""));
                                beacon.major = Integer.parseInt(info.get("beaconMajor").toString());
                                beacon.minor = Integer.parseInt(info.get("beaconMinor").toString());
                                beacon.rssiOffset = Integer.parseInt(info.get("rssioffset").toString());
                                BeaconScanner.beaconSamples.add(beacon);
                            }

                        }
                    }

                    if(ShowLog) Log.i("beacon list:","通过接口读取地图部署的信标，数量是 " + BeaconScanner.beaconSamples.size() +"个");

                }
                else{
                    System.out.println(connection.getResponseMessage());
                    if (mylistener != null)
                    {
                        mylistener.TXError(connection.getResponseMessage());
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                Log.e("Thread_LoadBeaconV1",e.getMessage());
            } finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }
        }
    };

    //拾取地图信标加载（新版本接口）
    public class BeaconMapLoadTask implements Runnable{
        public void run() {
            StringBuilder builder=new StringBuilder();
            HttpURLConnection connection=null;

            try {
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");//使用GET方式请求
                connection.setUseCaches(false);
                //设置接收超时时间（毫秒）
                connection.setConnectTimeout(10*1000);
                //设置读取超时的毫秒数
                connection.setReadTimeout(10*1000);

                //添加头部信息
                connection.setRequestProperty("Content-Type", "application/json");

                //调用链接
                connection.connect();

                //判断是否请求成功
                if(connection.getResponseCode() == 200){
                    //接受服务器反馈的信息
                    InputStream inputStream=connection.getInputStream();
                    InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                    BufferedReader bufferedReader=new BufferedReader(inputStreamReader);

                    String line="";
                    while((line=bufferedReader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    bufferedReader.close();

                    if(ShowLog) Log.i("rev",builder.toString());
                    result = JsonUtils.toMap(builder.toString());
                    int code = Integer.parseInt(result.get("code").toString());

                    if(code == 200) {
                        List revList  = (List)result.get("data");
                        for (Object maps:revList) {
                            Map info=(Map)maps;
                            if (!info.containsKey("deptId")) continue;
                            if (!info.containsKey("major")) continue;
                            if (!info.containsKey("minor")) continue;

                            BeaconSample beacon = new BeaconSample();
                            String mapid = info.get("deptId").toString();
                            String major = info.get("major").toString();
                            String minor = info.get("minor").toString();

                            // x, y, mapId and beaconType must all be present on a matching entry;
                            // a missing one throws and ends the load, keeping beacons added so
                            // far.
                            if ((info.get("major") != null) && (info.get("minor") != null) && (info.get("deptId").toString().equals(mapId))) {
                                beacon.x = Double.parseDouble(info.get("x").toString());
                                beacon.y = Double.parseDouble(info.get("y").toString());
                                beacon.floorId = Integer.parseInt(info.get("mapId").toString().replace(".0", ""));
                                // Major and minor are trimmed before parsing, so surrounding
                                // spaces in the JSON are tolerated.
                                beacon.major = Integer.parseInt(info.get("major").toString().trim());
                                beacon.minor = Integer.parseInt(info.get("minor").toString().trim());
                                beacon.beaconType = info.get("beaconType").toString();
                                BeaconScanner.beaconSamples.add(beacon);
                            }

                        }
                    }
                    if(ShowLog) Log.i("beacon list:","通过接口读取地图部署的信标，数量是 " +BeaconScanner.beaconSamples.size() +"个");

                }
                else{
                    System.out.println(connection.getResponseMessage());
                    if (mylistener != null)
                    {
                        mylistener.TXError(connection.getResponseMessage());
                    }
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                Log.e("Thread_LoadBeaconV2",e.getMessage());
            }finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }

        }
    }

    //拾取地图中信标加载
    public class BeaconLoadTask implements Runnable{
        public void run() {
            StringBuilder builder=new StringBuilder();
            HttpURLConnection connection=null;

            try {
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");//使用GET方式请求
                connection.setUseCaches(false);
                //设置接收超时时间（毫秒）
                connection.setConnectTimeout(10*1000);
                //设置读取超时的毫秒数
                connection.setReadTimeout(10*1000);

                //添加头部信息
                connection.setRequestProperty("Content-Type", "application/json");

                //调用链接
                connection.connect();

                //判断是否请求成功
                if(connection.getResponseCode() == 200){
                    //接受服务器反馈的信息
                    InputStream inputStream=connection.getInputStream();
                    InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                    BufferedReader bufferedReader=new BufferedReader(inputStreamReader);

                    String line="";
                    while((line=bufferedReader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    bufferedReader.close();

                    if(ShowLog) Log.i("rev",builder.toString());
                    result = JsonUtils.toMap(builder.toString());
                    int code = Integer.parseInt(result.get("code").toString());

                    if(code == 200) {
                        List revList  = (List)result.get("data");
                        for (Object maps:revList) {
                            Map info=(Map)maps;
                            if (!info.containsKey("deptId")) continue;
                            if (!info.containsKey("major")) continue;
                            if (!info.containsKey("minor")) continue;

                            BeaconSample beacon = new BeaconSample();
                            String mapid = info.get("deptId").toString();
                            String major = info.get("major").toString();
                            String minor = info.get("minor").toString();

                            // A matching entry needs x, y, floorId and beaconType as well; a
                            // missing one throws, which stops the load with the beacons added so
                            // far kept.
                            if ((info.get("major")!= null )&& (info.get("minor")!= null) && (info.get("deptId").toString().equals(mapId)))
                            {
                                beacon.x = Double.parseDouble(info.get("x").toString());
                                beacon.y = Double.parseDouble(info.get("y").toString());
                                beacon.floorId = Integer.parseInt(info.get("floorId").toString().replace(".0",""));
                                beacon.major = Integer.parseInt(info.get("major").toString().trim());
                                beacon.minor = Integer.parseInt(info.get("minor").toString().trim());
                                beacon.beaconType = info.get("beaconType").toString();
                                BeaconScanner.beaconSamples.add(beacon);
                            }

                        }
                    }

                    if(ShowLog) Log.i("beacon list:","通过接口读取地图部署的信标，数量是 " +BeaconScanner.beaconSamples.size() +"个");

                }
                else{
                    System.out.println(connection.getResponseMessage());
                    if (mylistener != null)
                    {
                          mylistener.TXError(connection.getResponseMessage());
                    }
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                Log.e("Thread_LoadBeaconV2",e.getMessage());
            }finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }

        }
    }

    //获取地图信息
    public void StartMapScan(){
        // Starts only the scan and the map info polling, with no locating, first after 1 s;
        // StopScan removes the pending poll.
        running = true;
        scanner.startScan(this.application);
        mapInfoHandler.postDelayed(mapInfoRunnable,1000);
    }

    //地图信息
    public Runnable mapInfoRunnable  = new Runnable() {
        public void run() {
            new Thread(new MapInfoTask()).start();
        }
    };

    /**
     * Identifies the map from the beacons in view by POSTing getMapBeaconString to mapInfoUrl.
     * flag stays true, and the task retries every 2 s, until a code 0 response is fully parsed.
     */
    public class MapInfoTask implements Runnable{
        public void run() {
            if(ShowLog) Log.i("show mapbeaonc",scanner.getMapBeaconString());

            boolean flag = true; //flag  表示没有成功获取
            // When the URL or beacon string is null or empty, the listener receives a MapInfo with
            // MapId -1 and polling continues.
            if(mapInfoUrl!=null && scanner != null && scanner.getMapBeaconString() != null)
            {
               if (mapInfoUrl.length()> 0 && scanner.getMapBeaconString().length()>0 ){
                  String pathUrl = mapInfoUrl;
                  HashMap<String,Object> map = new HashMap<>();
                  map.put("beaconlist",scanner.getMapBeaconString());
                  StringBuilder builder=new StringBuilder();
                  HttpURLConnection connection=null;
                  try {
                      flag = true;
                      URL url = new URL(pathUrl);
                      connection = (HttpURLConnection) url.openConnection();
                      connection.setDoOutput(true);
                      connection.setRequestMethod("POST");//使用POST方式请求
                      connection.setUseCaches(false);
                      //设置接收超时时间（毫秒）
                      connection.setConnectTimeout(10*1000);
                      //设置读取超时的毫秒数
                      connection.setReadTimeout(10*1000);
                      //添加头部信息
                      connection.setRequestProperty("Content-Type", "application/json");

                      //调用链接
                      connection.connect();

                      String mapInfoStr = JsonUtils.mapToJson(map);
                      OutputStreamWriter out=new OutputStreamWriter(connection.getOutputStream());
                      out.write(mapInfoStr);
                      out.close();

                      //判断是否请求成功
                      if(connection.getResponseCode() == 200){
                          //接受服务器反馈的信息
                          BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
                          String line="";
                          while((line=reader.readLine())!=null){
                              builder.append(line+"\n");
                          }
                          reader.close();

                          result = JsonUtils.toMap(builder.toString());
                          // A non-zero code gives the listener MapId -1 and keeps polling; a
                          // non-200 status reaches TXError instead and also keeps polling.
                          int code = Integer.parseInt(result.get("code").toString());
                          MapInfo mapinfo = new MapInfo();

                          if(code == 0) {
                              if(ShowLog) Log.i("getmapInfo", "获取地图信息完成");


                              Map data = (Map) result.get("result");

                              //如果合法，提取地图ID，key，name
                              mapinfo.MapId = Integer.parseInt(data.get("ID").toString());
                              mapinfo.APPId = data.get("fengmapID").toString();
                              mapinfo.APPName = data.get("fengmapAppName").toString();
                              mapinfo.APPKey = data.get("fengmapKey").toString();
                              flag = false;

                          } else {
                              mapinfo.MapId = -1;
                          }

                          if (TXLocationManagerV2.mapinfoListener != null) {
                              TXLocationManagerV2.mapinfoListener.SetResult(mapinfo);
                          }
                      }
                      else{
                          flag = true;
                          System.out.println(connection.getResponseMessage());
                          if (mylistener != null)
                          {
                               mylistener.TXError(connection.getResponseMessage());
                          }
                      }
                  }catch (MalformedURLException e) {
                      e.printStackTrace();
                  } catch (IOException e) {
                      e.printStackTrace();
                  } catch (Exception e){
                    Log.e("Thread_GetMapInfo",e.getMessage());
                  }finally {
                    if (connection!=null) {
                        connection.disconnect();
                    }
                  }
              }
              else{
                  MapInfo mapinfo = new MapInfo();
                  mapinfo.MapId = -1;
                  if (TXLocationManagerV2.mapinfoListener != null) {
                      TXLocationManagerV2.mapinfoListener.SetResult(mapinfo);
                  }
              }
            }else{
                MapInfo mapinfo = new MapInfo();
                mapinfo.MapId = -1;
                if (TXLocationManagerV2.mapinfoListener != null) {
                   TXLocationManagerV2.mapinfoListener.SetResult(mapinfo);
                }
            }

            // Stops repeating only after a successful parse, so a map that never resolves keeps
            // polling until StopScan.
            if(flag) {
               mapInfoHandler.postDelayed(mapInfoRunnable,2000);
            }

        }
    };

    /**
     * Gives the beacon listener a new list holding the current device objects on each call, and
     * skips the call when no devices are known.
     */
    public  void notifyBeaconListener(){
        if (beaconListener!=null){
            if(BeaconScanner.beaconDevices.size()>0) {
                ArrayList<BeacnDevice> devlist = new ArrayList<BeacnDevice>();
                Collection<BeacnDevice> values =
                        BeaconScanner.beaconDevices.values();
                for (BeacnDevice bean : values) {
                    devlist.add(bean);
                }
                beaconListener.TXBeacon(devlist);
            }
        }
    }

    //拾取区划加载
    public Runnable areaLoadRunnable  = new Runnable() {
        public void run() {
            new Thread(new AreaLoadTask()).start();
        }
    };

    /**
     * One-shot GET of area outlines for mapId from serverAreaUrl. On a parsable 200 response with
     * code 200 it replaces the static areaList and then fills it.
     */
    public class AreaLoadTask implements Runnable{
        public void run() {
            StringBuilder builder=new StringBuilder();
            HttpURLConnection connection=null;
            try {
                //发起请求
                URL url = new URL(serverAreaUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");//使用GET方式请求
                connection.setUseCaches(false);
                //设置接收超时时间（毫秒）
                connection.setConnectTimeout(10*1000);
                //设置读取超时的毫秒数
                connection.setReadTimeout(10*1000);

                //添加头部信息
                connection.setRequestProperty("Content-Type", "application/json");

                //调用链接
                connection.connect();

                //判断是否请求成功
                if(connection.getResponseCode() == 200){
                    //接受服务器反馈的信息
                    InputStream inputStream=connection.getInputStream();
                    InputStreamReader inputStreamReader=new InputStreamReader(inputStream,"utf-8");
                    BufferedReader bufferedReader=new BufferedReader(inputStreamReader);

                    String line="";
                    while((line=bufferedReader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    bufferedReader.close();
                    if(ShowLog) Log.i("rev",builder.toString());
                    result = JsonUtils.toMap(builder.toString());
                    int code = Integer.parseInt(result.get("code").toString());
                    if(code == 200) {
                        areaList = new ArrayList<AreaInfo>();
                        List revList  = (List)result.get("data");
                        for (Object maps:revList) {
                            Map info=(Map)maps;
                            if (!info.containsKey("deptId")) continue;
                            if (!info.containsKey("floorId")) continue;
                            if (!info.containsKey("property")) continue;

                            // The property field holds JSON text, which is parsed again; its
                            // "list" holds the outline points as coordinate pairs.
                            Map propertyMap = JsonUtils.toMap(info.get("property").toString());
                            List pointList = (List)propertyMap.get("list");

                            //如果地图ID一样，解析list点集合[[23,45],[56,86]]
                            AreaInfo area = new AreaInfo();
                            if ((info.get("floorId")!= null)  && (info.get("deptId").toString().equals(mapId)))
                            {
                                // The floor id is kept as a string with ".0" stripped, so it
                                // matches the String.valueOf(int) floor that deliverPosition
                                // searches with.
                                area.floorId = info.get("floorId").toString().replace(".0","");
                                area.areaName = info.get("areaName").toString();
                                area.areaId = info.get("areaId").toString();

                                for (Object obj:pointList)
                                {
                                    // Each point is kept as its parsed List, e.g. [23, 45].
                                    area.points.add((List)obj);
                                }
                                if(ShowLog)Log.i("area", JsonUtils.ObjectToJson(area));
                                areaList.add(area);
                            }
                        }
                    }

                    if(ShowLog)Log.i("area list:","读取地图区域，数量是 " + areaList.size() +"个");
                }
                else{
                    System.out.println(connection.getResponseMessage());
                    if (mylistener != null)
                    {
                        mylistener.TXError(connection.getResponseMessage());
                    }
                }

            } catch (
                    MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e)
            {
                Log.e("Thread_LoadAreaV2",e.getMessage());
            }
            finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }
        }
    };


    /**
     * Returns the last response any task parsed, which may come from a loader, an upload or a
     * location request.
     */
    public Map getResult() {
        return result;
    }

    /**
     * Both callbacks do nothing; sensor readings go to AngleSensor's listener instead.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    //地图信息监听
    public static GetMapInfoListener mapinfoListener;

    /**
     *设置定位监听
     */
    public static void setGetTXLocationListener(GetTXLocationListener listener)
    {
        // Static setters: the listener serves the shared instance and is read at each delivery, so
        // it can be swapped while running.
        mylistener = listener;
    }

    /**
     *设置信标监听
     */
    public static void setGetTXBeaconListener(GetTXBeaconListener listener)
    {
        beaconListener = listener;
    }

    public static void setGetBlueStatusListener(GetBlueStatusInfoListener listener)
    {
        // Stored only; no code in this class calls this listener.
        bluestatusinfoListener = listener;
    }

    public static void setGetAnglelistener(GetAngleListener angleListener){
       if(ShowLog) Log.i("locationsdk", "设置角度监听成功");
       // The angle listener is stored on AngleSensor, not on this class.
       AngleSensor.angleListener = angleListener;
    }

    /**
     *设置地图监听
     */
    public static void setGetTXMapInfoListener(GetMapInfoListener listener)
    {
        if(ShowLog) Log.i("locationsdk", "设置监听成功");
        mapinfoListener = listener;
    }

    /**
     *设置地图信息URL
     */
    public void SetMapInfoURL(String url)
    {
        this.mapInfoUrl = url;
    }

    /**
     *设置定位地图ID
     */
    public void SetMapId(String mapId){
        this.mapId = mapId;
    }

    /**
     *设置信标加载服务器地址
     */
    public void SetServerURL(String url)
    {
        this.serverUrl = url;
    }

    /**
     *设置定位区域地址
     */
    public void SetServerAreaURL(String url)
    {
        this.serverAreaUrl = url;
    }

    /**
     *设置定位信标加载接口版本
     */
    public void SetServerVer(String ver)
    {
        // Must be one of the exact strings StartScan checks before StartScan runs; other values
        // load no beacons.
        this.serverVer = ver;
    }


    /**
     *请求基站的请求间隔时间，设置1000以上 默认：1500
     */

    public void SetRequestTime(int time){
        // Read at each repost, so a new value takes effect on the next round of the running loop.
        this.requestTime = time;
    }

    public void SetFilePath(String pcpath){
        this.filePath = pcpath;
    }

    public void SetOpenId(String unionid){
        this.openId = unionid;
    }

    /**
     *设置AoA模块是否打开
     */
    public void SetAOAFlag(boolean isOpen)
    {
        // Set this before StartScan, which starts BLE advertising and the AoA map load only when
        // the flag is on at that time.
        this.aoaFlag = isOpen;
    }

    /**
     *设置AoA定位URL
     */

    public void SetAOALocationURL(String url)
    {
        this.aoaLocationUrl = url;
    }

    /**
     *设置AoA第三方地图URL
     */
    public void SetAOAMapURL(String url)
    {
        this.aoaMapUrl=url;
    }

    /**
     *设置AoA广播过滤rssi，默认 -60
     */
    public void SetAOAFilterRssi(int rssi)
    {
        this.aoaFilterRssi = rssi;
    }

    /**
     *设置AoA模式下参与定位的信标最低 RSSI，默认 -60
     */
    public void SetAOABeaconUseRssi(int rssi)
    {
        this.aoaBeaconUseRssi = rssi;
    }

    /**
     *显示打印日志 默认false
     */

    public void SetShowLog(boolean isShow){
        // Writes the static flag, so logging changes for every instance and static helper at once.
        ShowLog = isShow;
    }

    /**
     *开启上报电量定时器
     */
    public void SetUpelecFlag(boolean autocheck){
        // Must be true before StartScan for the loop to start; turning it off later stops uploads,
        // but the loop keeps rescheduling.
        this.upelecFlag = autocheck;
    }

    /**
     *设置上报电量地址
     */
    public  void SetUpelecURL(String url){
        this.upelecUrl = url;
    }

    /**
     *定位请求方式 1 服务器请求模式 其他 本地计算
     */
    public void SetLocationType(int type){
        // Only 1 selects remote mode; it is read at StartScan.
        this.locationType = type;
    }

    /**
     * Returns a fixed version string.
     */
    public String getVersion(){
        return "2.0.0001";
    }

    /**
     *服务器地址设置
     */

    public void SetLocationUrl(String url)
    {
        this.locationUrl = url;
    }

    public void SetIsCar(boolean isCar){
        carMode = isCar;
    }

    /**
     * Freshness window in milliseconds used instead of 5000 when car mode is on.
     */
    public void SetIsCarTime(int times){
       carTimeout = times;
    }

    /**
     * Reads an asset file holding one JSON beacon per line and replaces the shared sample list
     * with the entries whose deptId equals mapId. Returns false on a read or parse failure.
     */
    public boolean LoadBeaconFormFile(String filePath){
        String resutStr = "";
        InputStream ins = null;
        try {
             //打开文件
             ins = application.getResources().getAssets().open(filePath);
             // The buffer size comes from available(), and the bytes are decoded as UTF-8 after a
             // single read.
             int length = ins.available(); //获取文件的字节个数
             byte [] buffer = new byte[length]; //创建byte数组
             ins.read(buffer); //将文件中的字节读到byte数组中
             resutStr=EncodingUtils.getString(buffer,"UTF-8");
        }catch (IOException ex){
            ex.printStackTrace();
            //文件读取异常
            return false;
        }finally {
            if (ins != null) {
                try { ins.close(); } catch (IOException e) {}
            }
        }
        //按行,转换成map
        try{
             // 每行分隔符
             String[] tempData = resutStr.split("\n");
             // The list is replaced before parsing, so a failure part-way returns false while
             // keeping the beacons added before the bad line.
             BeaconScanner.beaconSamples = new ArrayList<BeaconSample>();
             for (String maps:tempData) {
                //加载文件
                 if(maps.length()>10) {
                   Map info = JsonUtils.toMap(maps);
                   if (info.containsKey("deptId")&&info.containsKey("major")&&info.containsKey("minor")){
                           BeaconSample beacon = new BeaconSample();
                           String mapid = info.get("deptId").toString();
                           String major = info.get("major").toString();
                           String minor = info.get("minor").toString();

                           if ((info.get("major")!= null )&& (info.get("minor")!= null) && (info.get("deptId").toString().equals(mapId)))
                            {
                            beacon.x = Double.parseDouble(info.get("x").toString());
                            beacon.y = Double.parseDouble(info.get("y").toString());
                            beacon.floorId = Integer.parseInt(info.get("floorId").toString().replace(".0",""));
                            beacon.major = Integer.parseInt(info.get("major").toString().trim());
                            beacon.minor = Integer.parseInt(info.get("minor").toString().trim());
                            beacon.beaconType = info.get("beaconType").toString();
                            BeaconScanner.beaconSamples.add(beacon);
                         }
                    }
                }
             }
        }catch (Exception ex){
            Log.e("LoadBeaconFormFile",ex.getMessage());
            return false;
        }
        if(ShowLog) Log.i("beacon list:","读取当前地图部署的新标，数量是 " +BeaconScanner.beaconSamples.size() +"个");
        // Returns true even when no line matched mapId, leaving an empty sample list.
        return true;
    }

    /**
     * Same line format as LoadBeaconFormFile, but the file is read from filePath under the app
     * cache directory; a missing file makes it return false before the sample list is touched.
     */
    public boolean LoadBeaconFormFile_v2(String filePath){
        String resutStr = "";
         //指定私有目录
         File cacheDirs = application.getCacheDir();
         //指定文件夹下某个文件的路径
         File destPath = new File(cacheDirs, filePath);

        FileInputStream ins = null;
        try {
            ins = new FileInputStream(destPath);
            int length = ins.available(); //获取文件的字节个数
            byte [] buffer = new byte[length]; //创建byte数组
            ins.read(buffer); //将文件中的字节读到byte数组中
            resutStr=EncodingUtils.getString(buffer,"UTF-8");
        }catch (Exception ex){
            ex.printStackTrace();
            //文件读取异常
            return false;
        }finally {
            if (ins != null) {
                try { ins.close(); } catch (IOException e) {}
            }
        }
        //按行,转换成map
        try{
            // 每行分隔符
            String[] tempData = resutStr.split("\n");
            // The shared list is replaced only after the file was read successfully.
            BeaconScanner.beaconSamples = new ArrayList<BeaconSample>();
            for (String maps:tempData) {
                //加载文件
                if(maps.length()>10) {
                    Map info = JsonUtils.toMap(maps);
                    if (info.containsKey("deptId")&&info.containsKey("major")&&info.containsKey("minor")){
                        BeaconSample beacon = new BeaconSample();
                        String mapid = info.get("deptId").toString();
                        String major = info.get("major").toString();
                        String minor = info.get("minor").toString();

                        if ((info.get("major")!= null )&& (info.get("minor")!= null) && (info.get("deptId").toString().equals(mapId)))
                        {
                            beacon.x = Double.parseDouble(info.get("x").toString());
                            beacon.y = Double.parseDouble(info.get("y").toString());
                            beacon.floorId = Integer.parseInt(info.get("floorId").toString().replace(".0",""));
                            beacon.major = Integer.parseInt(info.get("major").toString().trim());
                            beacon.minor = Integer.parseInt(info.get("minor").toString().trim());
                            beacon.beaconType = info.get("beaconType").toString();
                            BeaconScanner.beaconSamples.add(beacon);
                        }
                    }
                }
            }
        }catch (Exception ex){
            Log.e("LoadBeaconFormFile",ex.getMessage());
            return false;
        }
        if(ShowLog) Log.i("beacon list:","读取当前地图部署的新标，数量是 " +BeaconScanner.beaconSamples.size() +"个");
        return true;
    }

    //提交本地定位点
    public void deliverPosition(TXPosition position) {

        // Areas are looked up only when some are loaded and a position exists. AreaFinder gets a
        // copy of areaList so a concurrent reload cannot change it mid-search, and any failure
        // leaves the area list empty.
        List<Map> areas = new ArrayList<Map>();
        if (areaList.size() > 0 && position!=null) {
            //从列表中结果中提取区域（id，名称，点集合）
            AreaFinder areaFinder = new AreaFinder();
            try{
                ArrayList<AreaInfo> areaCopy = new ArrayList<>();
                areaFinder.areas = areaCopy;
                areaCopy.addAll(areaList);
                areas = areaFinder.findAreas(position.getX(), position.getY(), String.valueOf(position.getFloorId()));
            }catch (Exception ex){

            }
        }

        // Only a non-null position with numeric x reaches the listener; a non-null NaN position is
        // dropped without a callback.
        if (position!=null && position.getX()!=Double.NaN &&!Double.isNaN(position.getX())) {
            position.setAreaList(areas);

            if (mylistener != null) {
                if(ShowLog) Log.i("result", "蓝牙信标定位结果返回");
                // In "sdk" mode the floor id is also set as the map number.
                if(this.serverVer.equals("sdk")) {
                    position.setMapNumber(position.getFloorId());
                }

                // The listener is called first; the MQ publish that follows sends something only
                // in passive mode.
                mylistener.TXLocation(position);

                //闯入模式下发布到MQ
                publishPosition(this.openId,position,areas,"1");
            }else{
                if (ShowLog) Log.i("error", "注册监听为null");
            }
        }
        else {
            // A null position means an AoA round found nothing, so an AoA request is sent for
            // openId; a non-numeric openId makes the request be skipped silently.
            if(position ==null)
            {
                try {
                    sendAoaRequest(Integer.parseInt(this.openId));
                }catch (Exception ex){
                }
            }
        }
    }

    /**
     * Builds a JSON location message with fixed status fields, the current beacon devices and the
     * areas, and publishes it on a new thread; it does nothing outside passive mode.
     */
    public final void publishPosition(final String cardno, final TXPosition position, final List<Map> areas, final String number){

        if(this.passiveMode && (position!=null && position.getX()!=Double.NaN) )
        {
            //发送MQ
            HashMap<String,Object> map = new HashMap<>();
            // The final alias lets the worker thread below read the map.
            final Map payload=map;
            map.put("cardaddress",cardno);
            map.put("deptId",this.mapId);
            map.put("number",number);
            map.put("datatype","0");
            map.put("floorId",position.getFloorId());
            map.put("x",position.getX());
            map.put("y",position.getY());
            map.put("electricity","100");
            map.put("flagSOS","0");
            map.put("flagStop","0");
            map.put("flagDown","0");
            map.put("strength","-10");
            // beanNum counts every known device, while beaconList below leaves out those whose
            // status is under -90, so the two can differ; e.g. a status of -95 is counted but not
            // listed.
            map.put("beanNum",BeaconScanner.beaconDevices.size());

            List beaconlist = new ArrayList();
            Collection<BeacnDevice> values =
                    BeaconScanner.beaconDevices.values();
            for(BeacnDevice beacnDevice:values){
                HashMap<String,Object> beaconMap = new HashMap<>();
                beaconMap.put("beaconstatus",beacnDevice.getStatus());
                beaconMap.put("beacon_major",beacnDevice.getMajor());
                beaconMap.put("beacon_minor",beacnDevice.getMinor());
                if(Double.parseDouble(String.valueOf(beacnDevice.getStatus()))<-90) continue;
                beaconlist.add(beaconMap);
            }

            map.put("beaconList",beaconlist);
            map.put("areaList",areas);
            map.put("locationtype","normal");
            map.put("timestamp",System.currentTimeMillis());
            map.put("verification","-1");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    //发布点位给指定的MQ服务器
                    try {
                        if(ShowLog) Log.i("passive",JsonUtils.mapToJson(payload));
                        String message = JsonUtils.mapToJson(payload);

                        // Reads the shared channel at send time; when it is still null, because
                        // the connect has not finished or failed, nothing is sent and no error is
                        // raised.
                        com.rabbitmq.client.Channel channel =  MqClient.channel;
                        if (channel!=null) {
                            // Publishes the UTF-8 message to a fixed exchange and routing key with
                            // no properties.
                            channel.basicPublish("exchange.location", "routing.key.location", null, message.getBytes("UTF-8"));
                        }
                        if(ShowLog) Log.i("passive","sendfinish");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public final void sendAoaRequest(int id) {
        // Formats the id as exactly 4 hex digits by prepending zeros and keeping the last four: 26
        // gives "1a" and then "001a", while 70000 gives "11170" and then "1170".
        String idStr = Integer.toHexString(id);
        String str = "0000" + idStr;
        str = str.substring(str.length()-4);
        String startID = "4354";
        String headerStr = "4d41";
        // The URL is aoaLocationUrl followed by two fixed hex fragments and the padded id;
        // BeaconIdRequest runs it on a new thread.
        String requestURL0= this.aoaLocationUrl + startID+headerStr+str;
        new Thread(new BeaconIdRequest(this,requestURL0)).start();
    }
}
