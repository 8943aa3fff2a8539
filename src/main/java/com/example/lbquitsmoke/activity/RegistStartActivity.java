/*
 * The step in registration that sets a goal. Which panel is shown depends on the smoke flag saved
 * in SaveRegistInfo: flag "1" shows a month seek bar (1 month to 2 years), and flag "2" shows four
 * radio buttons for a daily cigarette target. onStart sets up and starts the shared location
 * client, loads the earlier registration values from SaveRegistInfo, and resets the seek bar. When
 * the start button is tapped, the goal for the active flag is saved, the other goal is set to "0",
 * and RegistActivity_ opens.
 */
package com.example.lbquitsmoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.activity.utils.ActivityStack;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.save.data.SaveRegistInfo;
import com.example.lbquitsmoke.parser.utils.DpToPxUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_regist_start) 
public class RegistStartActivity extends Activity{

	ActivityStack activityStack;
	@ViewById(R.id.btn_regist_start) Button btn_regist_start;
	
	@ViewById(R.id.btn_login) Button btn_login;
	@ViewById(R.id.btn_back) ImageView btn_back;
	@ViewById(R.id.sel_line1) ImageView sel_line1;
	@ViewById(R.id.sel_line2) ImageView sel_line2;
	@ViewById(R.id.ll_strake_smoke) LinearLayout ll_strake_smoke;
	@ViewById(R.id.seekBar_month) SeekBar seekBar_month;
	@ViewById(R.id.tv_month) TextView tv_month;

	@ViewById(R.id.img_banneer) ImageView img_banneer;
	@ViewById(R.id.ll_stop_smoke) LinearLayout ll_stop_smoke;
	@ViewById(R.id.btn_num3) RadioButton btn_num3;
	@ViewById(R.id.btn_num7) RadioButton btn_num7;
	@ViewById(R.id.btn_num10) RadioButton btn_num10;
	@ViewById(R.id.btn_num15) RadioButton btn_num15;
	@ViewById(R.id.tv_hint1) TextView tv_hint1;
	@ViewById(R.id.tv_hint2) TextView tv_hint2;
	
	public String encryption_key;
	public String userPassword;
	public String reg_mobile; // 手机号
	public String proving_code; // 验证码
	public String smoke_flag; // 吸烟或者戒烟标记
	public String smoke_time; // 吸烟时间及戒烟坚持时间
	public String smoke_day_num; // 平均每天吸烟数
	public String smoke_day_num_target;// 设定的目标每天戒烟数
	public String party_code ;// 用户openid
	public String party_channel; // 渠道来源
	public String nlontitude; // 经度
	public String nlatitude; // 纬度
	
	private DisplayMetrics displaysMetrics;
	private double width;
	private double fDensity;
	private double width_num;
	private double fDensity_num;
	/**
	 * Set only when a drag ends; btn_regist_start saves months instead.
	 */
	private String smoke_month;
	private String months;
	
	
		// 百度定位
		public LocationClient mLocationClient ;
		private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving; 
		private String tempcoor="gcj02";//设置返回的经纬度为国内标准的地址坐标  
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location client is owned by BLApplication and shared here, not created by this
		// screen.
		mLocationClient = ((BLApplication)getApplication()).mLocationClient;
		smoke_flag = "1";
		// The default target is "3", the same as btn_num3, so the button carries a value even if
		// no radio button is tapped.
		smoke_day_num_target = "3";
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		  // The options must be set before start() and requestLocation() so that they take effect
		  // for this run.
		  InitLocation();
		    mLocationClient.start();
	        mLocationClient.requestLocation();
		initView();
		initSeekBarProgress();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}


	       

	
   /**
    * fDensity is only worked out on the flag "1" branch. Otherwise it keeps its earlier value, or
    * 0 on the first start, which puts the month label at a left margin of 0.
    */
   public void initView(){
	   
	   if(SaveRegistInfo.getSmoke_flag(getApplicationContext()).equals("1")){
		    displaysMetrics = getResources().getDisplayMetrics();
	        width =  displaysMetrics.widthPixels + 50;
	        fDensity = (width - DpToPxUtils.dip2px(this,100))/100;
	     	img_banneer.setBackground(getResources().getDrawable(R.drawable.regist_banner));
	   	    ll_strake_smoke.setVisibility(View.GONE);
	   	    ll_stop_smoke.setVisibility(View.VISIBLE);
	   }else if(SaveRegistInfo.getSmoke_flag(getApplicationContext()).equals("2")){
		   img_banneer.setBackground(getResources().getDrawable(R.drawable.regist_banner));
	   	   ll_strake_smoke.setVisibility(View.VISIBLE);
	   	   ll_stop_smoke.setVisibility(View.GONE);
	   }
	   
	 
	
	   encryption_key = ToolUtils.getEncryptionKey();
	   reg_mobile = SaveRegistInfo.getReg_mobile(getApplicationContext());
	   proving_code = SaveRegistInfo.getProving_code(getApplicationContext());
	   userPassword = SaveRegistInfo.getUserPassword(getApplicationContext());
	   smoke_time = SaveRegistInfo.getSmoke_time(getApplicationContext());
	   smoke_day_num = SaveRegistInfo.getSmoke_day_num(getApplicationContext());
	   // Both party fields are fixed to "-1" for this path.
	   party_code = "-1";
	   party_channel = "-1";
	   smoke_flag = "1";
	   nlatitude = SaveRegistInfo.getNlatitude(getApplicationContext());
	   nlontitude = SaveRegistInfo.getNlontitude(getApplicationContext());
	   activityStack = ActivityStack.getInstance();
       activityStack.pushActivity(this);

   }
   
   
  /**
   * Progress 3 stands for 9 months, and the label is placed at 20 * 3 * fDensity.
   */
  private void initSeekBarProgress() {
	    seekBar_month.setProgress(3);
	    seekBar_month.setOnSeekBarChangeListener(mSeekChangeMonth); 
		LinearLayout.LayoutParams paramsStrength_years = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    months = "9";
		paramsStrength_years.leftMargin = (int) (20*3*fDensity);	
		tv_month.setLayoutParams(paramsStrength_years);
		tv_month.setText("9"+"个月");
    }
  
   /**
    * Maps the six positions to month counts that are not evenly spaced, so months does not follow
    * progress + 1.
    */
   private SeekBar.OnSeekBarChangeListener mSeekChangeMonth	= new SeekBar.OnSeekBarChangeListener() {

       public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
     	  
        	months =  (progress+1)+"";
       	    LinearLayout.LayoutParams paramsStrength_years = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
     		paramsStrength_years.leftMargin = (int) (progress*20*fDensity);	
     		tv_month.setLayoutParams(paramsStrength_years);
     		// Mapping: 0 to 1, 1 to 3, 2 to 6, 3 to 9, 4 to 12 (shown as 1年), 5 to 24 (shown as
     		// 2年); any other progress keeps "progress+1".
     		if(progress == 0){
     			months = "1";
     			tv_month.setText(months+"个月");
     		}else if(progress == 1){ 
     			months = "3";
     			tv_month.setText(months+"个月");
     		}else if(progress == 2){
     			months = "6";
 			    tv_month.setText(months+"个月");
     		}else if(progress == 3){
     			months = "9";
 			    tv_month.setText(months+"个月");
     		}else if(progress == 4){
     			months = "12";
 			    tv_month.setText("1年");
     		}else if(progress == 5){
     			months = "24";
 			    tv_month.setText("2年");
     		}
         
       }

       public void onStartTrackingTouch(SeekBar seekBar) {

       }

       public void onStopTrackingTouch(SeekBar seekBar) {
       	 smoke_month = months;

       }

   };
  

	   
   
   @Click
   void btn_back() {
	   finish();
   }
  
   @Click
   void btn_login(){
	   Intent intent = new Intent(getApplicationContext(), LoginActivity_.class);
	   startActivity(intent);
	   finish();
   }
   
   
   /**
    * The intent always carries smoke_day_num_target, whatever the flag. If the flag is neither "1"
    * nor "2", nothing is saved.
    */
   @Click
   void btn_regist_start() {
	   Intent intent = new Intent(getApplicationContext(), RegistActivity_.class);
	   intent.putExtra("smoke_day_num_target", smoke_day_num_target);
	   // Flag "1" saves the chosen months and sets the daily target to "0"; flag "2" does the
	   // reverse.
	   if(SaveRegistInfo.getSmoke_flag(getApplicationContext()).equals("1")){
		   SaveRegistInfo.setSmoke_day_num_target(getApplicationContext(), "0");
		   SaveRegistInfo.setModelMonth(getApplicationContext(), months);
	   }else if(SaveRegistInfo.getSmoke_flag(getApplicationContext()).equals("2")){
		   SaveRegistInfo.setModelMonth(getApplicationContext(), "0");
		   SaveRegistInfo.setSmoke_day_num_target(getApplicationContext(), smoke_day_num_target);
	   }
	
	   startActivity(intent);
   }
  
    /**
     * Each radio button stores its target as a string and updates the hint; buttons 7 and 10 share
     * the same hint text.
     */
    @Click
    void btn_num3(){
    	smoke_day_num_target = "3";
    	tv_hint1.setText(getResources().getString(R.string.smoke_more_person1));
    }
    
    @Click
    void btn_num7(){
    	smoke_day_num_target = "7";
    	tv_hint1.setText(getResources().getString(R.string.smoke_more_person2));
    }
    @Click
    void btn_num10(){
    	smoke_day_num_target = "10";
    	tv_hint1.setText(getResources().getString(R.string.smoke_more_person2));
    }
    @Click
    void btn_num15(){
    	smoke_day_num_target = "15";
    	tv_hint1.setText(getResources().getString(R.string.smoke_more_person));
    }
   

	  /**
	   * Sets up the shared location client to report every 1000 ms with an address and GPS.
	   * onStart calls this on every start, before start().
	   */
	  private void InitLocation(){
	        LocationClientOption option = new LocationClientOption();
	        option.setLocationMode(tempMode);//设置定位模式
	        option.setCoorType(tempcoor);//设置返回的坐标类型为gcj02
	        int span=1000;
	        option.setScanSpan(span);//设置发起定位请求的间隔时间为1000ms
	        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
	        option.setOpenGps(true);//设置是否使用gps
	        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
	        option.setIgnoreKillProcess(true);
	        mLocationClient.setLocOption(option);
	    }	   
  
  
}
