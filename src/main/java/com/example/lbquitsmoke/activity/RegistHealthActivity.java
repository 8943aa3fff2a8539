/*
 * A registration screen where the user sets cigarettes per day and years of smoking on two seek
 * bars, asks the server for a health score, and then moves on. The button works in two phases,
 * switched by healthBoo. On the first tap a full-window popup is shown and scalcHealthResponse
 * runs off the main thread. Its result comes back through showDialog or scalcHealthUpdate on the
 * UI thread, and both of them dismiss the popup. After a successful score, the next tap saves the
 * values through SaveRegistInfo and opens RegistModelActivity_.
 */
package com.example.lbquitsmoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.activity.utils.ActivityStack;
import com.example.lbquitsmoke.activity.utils.RegistHealthCircleBar;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.data.LBDataManager;
import com.example.lbquitsmoke.db.save.data.SaveRegistInfo;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;
import com.example.lbquitsmoke.net.msg.user.RegistHealthMsgS2C;
import com.example.lbquitsmoke.parser.utils.DisplayUtil;
import com.example.lbquitsmoke.parser.utils.DpToPxUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_regist_health) 
public class RegistHealthActivity extends Activity{
   
	ActivityStack activityStack;
	@ViewById(R.id.btn_regist_health) Button btn_regist_health;
	@ViewById(R.id.tv_num) TextView tv_num;
	@ViewById(R.id.tv_year) TextView tv_year;
	@ViewById(R.id.btn_back) ImageView btn_back;
	@ViewById(R.id.btn_login) Button btn_login;
	@ViewById(R.id.seekBar_smoke_num) SeekBar seekBar_smoke_num;
	@ViewById(R.id.seekBar_year) SeekBar seekBar_year;
	@ViewById(R.id.health_detailindex_circlebar) RegistHealthCircleBar health_detailindex_circlebar;
	@ViewById(R.id.tv_healthIndexPercent) TextView tv_healthIndexPercent;
	/**
	 * Space between each step of the year seek bar: the screen width plus 60 px, less 100 dp in
	 * pixels, divided by 100.
	 */
	private double width;
	private String encryption_key;
	/**
	 * Screen width plus 70 px, used to work out fDensity_num for the cigarette-count label.
	 */
	private double width_num;
	
	
	private String smoke_year;
	private String day_smoke_num;
	private String years;
    private DisplayMetrics displaysMetrics;
	private double fDensity;
	private String numbers;
	private double fDensity_num;
	/**
	 * True means the next button tap fetches a score; false means a score is already shown and the
	 * next tap saves the values and moves on.
	 */
	boolean healthBoo = true;
	
	private int mTotalProgress,mCurrentProgress;
	

	

	/**
	 * Created by createPopUp on each first-phase tap and dismissed on every result path.
	 */
	private PopupWindow popup;
	private View popupUI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so the seek bars and labels go back to their defaults each
		// time the screen becomes visible again, and the next tap asks for a fresh score.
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
    * Resets the button text, the progress counters and the phase flag, and enables both seek bars
    * again, so the two-phase flow starts fresh.
    */
   private void initView(){ 
	   btn_regist_health.setText(getResources().getString(R.string.next_text));
	   encryption_key = ToolUtils.getEncryptionKey();
	   
	   mTotalProgress = 100;
	   mCurrentProgress = 0;
	   
	   displaysMetrics = getResources().getDisplayMetrics();
       // Example: if widthPixels is 1080 and dip2px returns 300, fDensity is (1140 - 300) / 100 =
       // 8.4 px per unit.
       width =  displaysMetrics.widthPixels + 60;
       fDensity = (width - DpToPxUtils.dip2px(this,100))/100;
       
       
       width_num = displaysMetrics.widthPixels + 70;
       fDensity_num = (width_num - DpToPxUtils.dip2px(this,100))/100;
       
       activityStack = ActivityStack.getInstance();
       // Adds this screen to the shared ActivityStack each time initView runs.
       activityStack.pushActivity(this);
       seekBar_year.setEnabled(true);
       seekBar_smoke_num.setEnabled(true);
       healthBoo = true;
   }
   
   
  /**
   * Sets the default positions and keeps the label text and margins in step with them, because
   * setProgress is called before the listeners are attached.
   */
  private void initSeekBarProgress() {
	    seekBar_smoke_num.setProgress(4);
		seekBar_smoke_num.setOnSeekBarChangeListener(mSeekChangeNum);
	
	    LinearLayout.LayoutParams paramsStrength_num = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Progress 4 is shown as level "5", which is 21-25 a day; the margin uses the same 12 *
		// progress * fDensity_num rule as the listener.
		numbers = "5";
		paramsStrength_num.leftMargin = (int) (12*4*fDensity_num);	
		tv_num.setLayoutParams(paramsStrength_num);
		tv_num.setText("21-25支");
		
		
		seekBar_year.setProgress(7);
		seekBar_year.setOnSeekBarChangeListener(mSeekChangeYear);
		
		LinearLayout.LayoutParams paramsStrength_years = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		years = "8";
		// Progress 7 means 8 years, placed at 7 * 7 * fDensity, the same rule onProgressChanged
		// uses.
		paramsStrength_years.leftMargin = (int) (7*7*fDensity);	
		tv_year.setLayoutParams(paramsStrength_years);
		tv_year.setText("8年");
    }
  
    /**
     * Moves the year label along with the thumb and stores the years as progress + 1.
     */
    private SeekBar.OnSeekBarChangeListener mSeekChangeYear 	= new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      	  
        	// Example: progress 14 gives "15", which gets the "年以上" suffix; every other value just
        	// gets "年".
        	years =  (progress+1)+"";
        	LinearLayout.LayoutParams paramsStrength_years = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      		paramsStrength_years.leftMargin = (int) (progress*7*fDensity);	
      		tv_year.setLayoutParams(paramsStrength_years);
      		if(years.equals("15")){
      			tv_year.setText(years+"年以上");
      		}else{
      			tv_year.setText(years+"年");
      		}
          
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	 smoke_year = years;

        }

    };
    
    
    /**
     * Turns the progress into a level string from 1 to 9 and shows the matching range of
     * cigarettes per day.
     */
    private SeekBar.OnSeekBarChangeListener mSeekChangeNum = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	numbers =  (progress+1)+"";
        	LinearLayout.LayoutParams paramsStrength_num = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      		// Example: at progress 4 with fDensity_num 8.5, the left margin is (int)(4 * 12 * 8.5)
      		// = 408 px.
      		paramsStrength_num.leftMargin = (int) (progress*12*fDensity_num);	
      		tv_num.setLayoutParams(paramsStrength_num);
     		String numbers_true = null;
      		if(numbers.equals("1")){
      			numbers_true = "1-5";
      		}else if(numbers.equals("2")){ 
      			numbers_true = "6-10";
      		}else if(numbers.equals("3")){
      			numbers_true = "11-15";
      		}else if(numbers.equals("4")){
      			numbers_true = "16-20";
      		}else if(numbers.equals("5")){
      			numbers_true = "21-25";
      		}else if(numbers.equals("6")){
      			numbers_true = "26-30";
      		}else if(numbers.equals("7")){
      			numbers_true = "31-35";
      		}else if(numbers.equals("8")){
      			numbers_true = "36-40";
      		}else if(numbers.equals("9")){
      			// Level 9 is the open-ended top bucket, so it returns early with the "支以上" suffix
      			// instead of "支".
      			numbers_true = "40";
  			    tv_num.setText(numbers_true+"支以上");
  			    return;
      		}
      		tv_num.setText(numbers_true+"支");
          
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Turns the level into a single count for each bucket, for example level 5 becomes "23".
        public void onStopTrackingTouch(SeekBar seekBar) {
        	String numbers_num_true = null;
      		if(numbers.equals("0")){
      			numbers_num_true = "0";
      		}else if(numbers.equals("1")){
      			numbers_num_true = "3";
      		}else if(numbers.equals("2")){
      			numbers_num_true = "8";
      		}else if(numbers.equals("3")){
      			numbers_num_true = "13";
      		}else if(numbers.equals("4")){
      			numbers_num_true = "18";
      		}else if(numbers.equals("5")){
      			numbers_num_true = "23";
      		}else if(numbers.equals("6")){
      			numbers_num_true = "28";
      		}else if(numbers.equals("7")){
      			numbers_num_true = "33";
      		}else if(numbers.equals("8")){
      			numbers_num_true = "38";
      		}else if(numbers.equals("9")){
      			numbers_num_true = "40";
      		}
      		day_smoke_num = numbers_num_true;

        }

    };


	   
   
   /**
    * First phase: shows the loading popup and sends the current values for scoring. Second phase:
    * saves them and opens the next step. It does nothing past the network alert when there is no
    * connection.
    */
   @Click
   void btn_regist_health() {
		if(!ToolUtils.checkNet(RegistHealthActivity.this)){
			ToolUtils.alertDialog(RegistHealthActivity.this);
		}else {
			
			// Both values are read again from years and numbers here, so what is sent or saved is
			// the level string and years as displayed.
			smoke_year = years;
			day_smoke_num =  numbers;
			if(healthBoo){
				createPopUp();
				scalcHealthResponse(encryption_key,SaveUserInfo.getUserId(getApplicationContext()),smoke_year, day_smoke_num);
			}else {
				// Both values are saved before the next screen opens, so it can read them from
				// SaveRegistInfo.
				SaveRegistInfo.setSmoke_time(getApplicationContext(), smoke_year);
				SaveRegistInfo.setSmoke_day_num(getApplicationContext(), day_smoke_num);
				Intent intent = new Intent(getApplicationContext(),RegistModelActivity_.class);
				startActivity(intent);
				healthBoo = true;
				// Clears the circle bar here; onStart will reset the seek bars if the user comes
				// back.
				health_detailindex_circlebar.update(0, 0);
			}
			
		}
   }
   
 
   
  
   @Click
   void btn_login(){
	   Intent intent = new Intent(getApplicationContext(), LoginActivity_.class);
	   startActivity(intent);
	   finish();
   }
   
   @Click
   void btn_back() {
	   finish();
   }
   
   /**
    * Runs on a background thread. A null result from LBDataManager goes to the error toast; any
    * other result is parsed as RegistHealthMsgS2C with fastjson and passed on to the UI thread.
    */
   @Background 
   void scalcHealthResponse(String encryption_key,String user_id,String smoke_year,String day_smoke_num) {
	   Object oj = LBDataManager.registHealthResponse(encryption_key, user_id, smoke_year, day_smoke_num);
	   if(oj == null ){
		   showDialog();
	   }else {
		   RegistHealthMsgS2C registHealthResponse = JSON.parseObject(oj.toString(), RegistHealthMsgS2C.class);
		   scalcHealthUpdate(registHealthResponse);
	   }
		
   }
   
   /**
    * Called when the request returns null; dismisses the popup that was shown when the request
    * began.
    */
   @UiThread
   void showDialog(){
	   popup.dismiss();
	   DisplayUtil.showToast(getResources().getString(R.string.system_error_hint), RegistHealthActivity.this);
   }

   /**
    * On failure, healthBoo stays true, so the next tap asks for the score again and shows the
    * server's msginfo.
    */
   @UiThread
   void scalcHealthUpdate(RegistHealthMsgS2C response) {
		 // msg 0 means success. Only this path switches to the second phase.
		 if(response.msg == 0){
			    popup.dismiss();
			    healthBoo = false;
		    	health_detailindex_circlebar.update(Integer.valueOf(response.score), 10);
				seekBar_year.setEnabled(false);
				seekBar_smoke_num.setEnabled(false);
	      	   btn_regist_health.setText("去戒烟");
	      	   tv_healthIndexPercent.setText(response.healthIndexPercent);
	      	   
		   }else {
			   popup.dismiss();
			   DisplayUtil.showToast(response.msginfo, RegistHealthActivity.this);
		   }
  }
 
   
   /**
    * Covers the content view with a popup sized to the window, using the width and height stored
    * by BLApplication, while the score request runs.
    */
   @UiThread
   public void createPopUp(){
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View parent = this.findViewById(android.R.id.content);
		popupUI = inflater.inflate(R.layout.layout_upload, null);  
		popup = new PopupWindow(popupUI,BLApplication.getWindowWidth().x,BLApplication.getWindowWidth().y);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
   }
   
  
  

}
