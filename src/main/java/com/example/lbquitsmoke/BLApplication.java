/*
 * Holds app-wide static state (login and share flags, current tab, current activity, challenge
 * results) and does process-wide setup when the application starts. onCreate stores the singleton,
 * registers with EventBus, builds the Baidu location client with its listener, gets the vibrator
 * and starts JPush. Server request events raise or lower a counter of outstanding requests, which
 * decides when a full-screen loading popup over currentActivity is shown or dismissed. Server
 * error events end a request and show a mapped error toast. Location fixes are kept as strings and
 * also saved through SaveRegistInfo.
 */
package com.example.lbquitsmoke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.lbquitsmoke.constant.ErrorCode;
import com.example.lbquitsmoke.db.save.data.SaveRegistInfo;
import com.example.lbquitsmoke.event.MklServerErrorEvent;
import com.example.lbquitsmoke.event.MklServerRequestEvent;
import com.example.lbquitsmoke.parser.utils.DisplayUtil;
import com.example.lbquitsmoke.parser.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BLApplication extends Application {
	public static String Tencent_APPID = "YOUR_TENCENT_APPID";
	public static String Weibo_APPKEY = "YOUR_WEIBO_APPKEY";
	
	public static String versionCode = "1.0.7";
	
	public static String discription;
	public static String vital_score;
	public static String vital_capacity;
	
	public static String currentTab = "home";//默认首页为首先选中tab
	/**
	 * Must be non-null when an onRequest event arrives, because the request handler looks up its
	 * content view to anchor the loading popup.
	 */
	public static Activity currentActivity;
	/**
	 * Day status codes, sent as strings.
	 */
	public static String type_today="1";//一天内/吸烟/未吸  标识
	public static String type_suppress="2";
	public static String type_smoke="3";

	public static String imageKey;
	public static boolean firstPhotoImage = false;
	
	public static boolean updateModel = true;
	
	public static boolean firstShitHeaderBoo = true;
	
	public static int firstLogin = 0;
	
	public static int isForceUpdate = 0;
	
	public static boolean challengeBoo = false;
	public static boolean updateTime = true;
	
	public static int REGIST_MODEL = 1;
	public static int diffDay = 1;//相差天数
	
	public static int offset = 1000;
	
	public static boolean isUpdatePlan = false;
	
	public static boolean isMineCenter = false;
	
	public static boolean isUpdateManager = false;
	
	public static boolean isShare = true;//分享标识
	

	public static String party_channel_qq = "1";//第三方qq
	public static String party_channel_wechat = "2";//第三方wechat
	public static String party_channel_weibo = "3";//第三方weibo
	public static String party_channel_mobile = "-1";//第三方mobile
	public static String party_type_mobile = "1";//登录类型手机登录
	public static String party_type_third = "2";//登录类型账号直接登录
	public static String party_type_third_bind = "3";//第三方账号绑定登录
	
	public static String WachartCode;
	public static int WachartTyple = 0;
	public static int QQTyple = 0;
	public static int ShareTyple = 0;
	public static boolean hasLogin = false;
	public static Date lastUpdateTime = null;//上次的更新时间
	public static boolean FragmentChange = false;
	public static String encryption_key = "YOUR_ENCRYPTION_KEY";
	/**
	 * Set only in onCreate, so getInstance and getWindowWidth return or use null before the
	 * application is created.
	 */
	private static BLApplication instance = null;
	public static final Logger logger = LoggerFactory.getLogger(BLApplication.class);
	/**
	 * Number of requests that have started and not yet ended; the loading popup stays up while it
	 * is above zero.
	 */
	private int requestNum;

	/**
	 * Inflated lazily on the first onRequest event and reused for every later request.
	 */
	private PopupWindow requestPopup;

	public static BLApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// Assigned first so that code run from the following setup steps, and any later
		// getWindowWidth call, can reach the instance.
		instance = this;
		registerParser();
		// Registering enables the two onEventMainThread handlers below, which EventBus calls on
		// the main thread.
		EventBus.getDefault().register(this);
		getDeviceUid();
		mLocationClient = new LocationClient(getApplicationContext()); 
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); 
		mVibrator=(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     
	}
	
	private static final String TAG = "JPush";
	/**
	 * 获取窗口信息
	 */
	private void getWindowInfo(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		windowWidth=metric.widthPixels;
		windowHeight=metric.heightPixels;
		density=metric.density;
	}
	/**
	 * 网络错误
	 * @param event
	 */
	public void onEventMainThread(MklServerErrorEvent event) {

		if (event.parm.toString() != "hello world") {
			// A failed request still counts as ended, so the end event is posted to lower the
			// counter and possibly dismiss the popup.
			EventBus.getDefault().post(new MklServerRequestEvent("onRequestEnd"));
			String error="";
			if(event.parm.toString().startsWith("hello")){
				// 以hello开头的不提示错误
			}
			else{
				 // Any other value must be a decimal error code, since Integer.parseInt throws on
				 // non-numeric text.
				 error = ErrorCode.getErrorMsg(Integer.parseInt(event.parm.toString()));
			}
			// An empty message, including the hello case, shows no toast.
			if (!StringUtils.isEmpty(error)) {
				DisplayUtil.showToast(error, this);
			}
		}
	}
	public void onEventMainThread(MklServerRequestEvent event) {
		// Only onRequest counts as a start; every other event type is handled as the end of a
		// request.
		if (event.type == "onRequest") {
			requestNum++;
			if (requestPopup == null) {
				View mView = LayoutInflater.from(this).inflate(R.layout.layout_reqloading,null);
				// getWindowWidth returns both width (x) and height (y), so the popup covers the
				// whole display.
				requestPopup = new PopupWindow(mView, getWindowWidth().x, getWindowWidth().y);
			}
            if (!requestPopup.isShowing()) {
            	View parent=currentActivity.findViewById(android.R.id.content);
            	if(parent.isShown()){
            		requestPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
            	}else{
            		// The popup cannot be shown over a hidden view, so the increment is undone and
            		// the count tracks only requests shown with the popup.
            		requestNum--;
            	}
            }
		} else {
			requestNum--;
			// Clamped so an extra end event, for example an error arriving after a normal end,
			// cannot push the count negative and delay a later dismiss. Example: two starts give
			// 2, and the popup is dismissed only at the second end, when the count reaches 0.
			requestNum = Math.max(0,requestNum);
			if(requestPopup!=null &&requestPopup.isShowing()&&requestNum<=0){
				requestPopup.dismiss();
			}
		}
	}
	/**
	 * 注册需要解析的类
	 */
	private void registerParser() {
	}
	/**
	 * Returns the full display size (x width, y height) in a Point, and works only after onCreate
	 * has set the instance.
	 */
	@SuppressLint("NewApi") public static Point getWindowWidth(){
		Point pt=new Point();
		WindowManager wm = (WindowManager)getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(pt);
		return pt;
	}
	
	  public String getDeviceUid()
	  {
	    TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

	    final String tmDevice, tmSerial, androidId;
	    // Concatenating with "" turns a null result into the text "null", so each value can always
	    // be hashed.
	    tmDevice = "" + tm.getDeviceId();
	    tmSerial = "" + tm.getSimSerialNumber();
	    androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

	    // The UUID's high 64 bits come from the Android ID hash; the low 64 bits combine the
	    // device ID hash and the SIM serial hash.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    String uniqueId = deviceUuid.toString();
	    return uniqueId;
	  } 
	
	  /**
	   * Filled by getWindowInfo from the default display metrics.
	   */
	  public int windowWidth;
		public int windowHeight;
		public float density;
		
    	public LocationClient mLocationClient;
    	public MyLocationListener mMyLocationListener;
    	public Vibrator mVibrator;
    	/**
    	 * Latitude and longitude are written by MyLocationListener as decimal strings.
    	 */
    	public String mLocationResult,nlatitude,nlontitude;  
		public TextView trigger,exit;
		public TextView logMsg;
    	
    	public final static String Weibo_APPkey = null;
		
    	public class MyLocationListener implements BDLocationListener{
    	    
    	    @Override
    	    public void onReceiveLocation(BDLocation location) {
    	        StringBuffer sb = new StringBuffer(256);
    	        sb.append(location.getLatitude());
    	                sb.append("\nlontitude : ");
    	        sb.append(location.getLongitude());

    	        nlatitude=String.valueOf(location.getLatitude());
    	        nlontitude=String.valueOf(location.getLongitude());
    	        
    			// Persisted through SaveRegistInfo so the last fix is kept beyond the in-memory
    			// fields.
    			SaveRegistInfo.setNlatitude(getApplicationContext(), nlatitude);
    			SaveRegistInfo.setNlontitude(getApplicationContext(), nlontitude);
    	        Log.i("=========nlatitude=========", nlatitude);
    	        Log.i("=========nlontitude=========", nlontitude);
    	    }
    	}

}
