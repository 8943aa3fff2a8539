/*
 * Shows the result of a lung-capacity challenge. Each time it comes to the front, it reads the
 * score, description and capacity from the launching intent. It shows them, copies the capacity
 * into BLApplication, saves the score and picks a hint sentence by score band. Sharing first
 * checks the network, then opens a ShareShowDialog, and onPause cancels any dialog. Back returns
 * to ChallengeActivity_ and finishes this screen.
 */
package com.example.lbquitsmoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.activity.utils.ShareShowDialog;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_challenge_resualt)
public class ChallengeResualtActivity extends Activity {
	
	@ViewById(R.id.btn_back) ImageView btn_back; 
	@ViewById(R.id.challenge_discription) TextView challenge_discription; 
	@ViewById(R.id.challenge_vital_score) TextView challenge_vital_score; 
	@ViewById(R.id.img_share_result) ImageView img_share_result;//分享区域
	public String vital_score;
	public String discription;
	public String vital_capacity;
	ShareShowDialog shareDialog;
    @ViewById(R.id.tv_hint) TextView tv_hint;
    /**
     * Ordered from the highest score band at index 0 to the lowest at index 4. initView picks the
     * entry by score range.
     */
    String[] challageHint = {"96-100分：肺活量超过6000，这接近于一个专业运动员的水平","86-95分：肺活量在5200左右，这已经超过了大部分普通人均值","66-85分：肺活量在3900左右，这已是肺部健康的最低标准",
    		"46-65分：肺活量在2800左右，肺部因抽烟已造成一定损伤，需要调理休复","45分以下：肺活量在2300以下，肺部因抽烟已造成较大健康隐患，疾病风险增高"};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	  }
	@Override
	protected void onStart() {
		super.onStart();
		// Running in onStart instead of onCreate means the intent is re-read and the score saved
		// again whenever the activity returns to the front.
		initView();
	}
	void initView(){
		vital_score = getIntent().getStringExtra("vital_score");
		discription = getIntent().getStringExtra("discription");
		vital_capacity = getIntent().getStringExtra("vital_capacity");
		BLApplication.vital_capacity = vital_capacity;
		challenge_discription.setText(discription);
		challenge_vital_score.setText(vital_score);
		SaveUserInfo.saveChallageNum(getApplicationContext(), vital_score);//保存挑战得分
		// Integer.valueOf throws if the score extra is missing or not numeric. Example: a score of
		// 70 falls in 66–85 and shows challageHint[2]. Any value of 45 or below, including
		// negatives, shows challageHint[4]. Only scores above 100 reach the final branch and hide
		// the hint.
		if(Integer.valueOf(vital_score)<=45){
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(challageHint[4]);
		}else if(46<=Integer.valueOf(vital_score) && Integer.valueOf(vital_score)<=65){
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(challageHint[3]);
		}else if(66<=Integer.valueOf(vital_score) && Integer.valueOf(vital_score)<=85){
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(challageHint[2]);
		}else if(86<=Integer.valueOf(vital_score) && Integer.valueOf(vital_score)<=95){
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(challageHint[1]);
		}else if(96<=Integer.valueOf(vital_score) && Integer.valueOf(vital_score)<=100){
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText(challageHint[0]);
		}else{
			tv_hint.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  JPushInterface.onPause(this);
	  // A dialog is created when none exists so that cancel can be called unconditionally and a
	  // shared dialog never outlives the pause.
	  if (null == shareDialog) {
	   shareDialog = new ShareShowDialog(getApplicationContext());
	  }
	  shareDialog.cancel();
	 }
	@Click
	void img_share_result(){//分享
		if (!ToolUtils.checkNet(this)){
			 ToolUtils.alertDialog(this);
		 }else{
		 BLApplication.ShareTyple=1;
		 
		 shareDialog = new ShareShowDialog(this);
			 Window dialogWindow = shareDialog.getWindow();
			 dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			 dialogWindow.setGravity(Gravity.CENTER);
			 shareDialog.showDialog(this, 0, 0);
		 }
	}
	@Click
	void btn_back(){
		// Starts the challenge screen explicitly and finishes this one, so the result screen is
		// not left on the back stack.
		Intent intent=new Intent(getApplicationContext(), ChallengeActivity_.class);

		startActivity(intent);
		finish();
	}
}
