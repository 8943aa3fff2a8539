/*
 * Resets a forgotten password in two steps. First the user enters a mobile number and requests an
 * SMS code. Then the user submits the number, the code and a new password. Input is checked on the
 * UI thread. The password is MD5-hashed, and each server call runs on a background thread through
 * LBDataManager. The JSON reply is parsed with fastjson and handed to a @UiThread method for
 * toasts and navigation. Both requests use the encryption key loaded in onStart. A successful
 * reset opens LoginActivity_ and finishes this screen.
 */
package com.example.lbquitsmoke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.activity.utils.MyCountTimer;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.data.LBDataManager;
import com.example.lbquitsmoke.net.msg.user.GetPasswordS2C;
import com.example.lbquitsmoke.net.msg.user.GetSmsMsgS2C;
import com.example.lbquitsmoke.parser.utils.DisplayUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fergort_secret)
public class GetPasswordActivity extends Activity{
	@ViewById(R.id.et_mobile_number) EditText et_mobile_number;
	@ViewById(R.id.et_identifying_code) EditText et_identifying_code;
	@ViewById(R.id.et_password) EditText et_password;
	@ViewById(R.id.btn_getpassword) Button btn_getpassword;
	@ViewById(R.id.btn_getsmscode) Button btn_getsmscode;//获取验证码
	@ViewById(R.id.btn_back)
	ImageView btn_back;
	private String mobile_number;
	private String identifying_code;
	private String password;
	/**
	 * Loaded in onStart and passed to both server requests, so it is set before any button can
	 * send one.
	 */
	private String encryption_key;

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
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		encryption_key = ToolUtils.getEncryptionKey();
	}
	@Click
	void btn_getpassword(){
		if (!ToolUtils.checkNet(this)){
			 ToolUtils.alertDialog(this);
		 }else{
			 

				// The texts come from toString() on the fields and are not null, so the empty
				// checks are what reject input.
				mobile_number = et_mobile_number.getText().toString();
				identifying_code = et_identifying_code.getText().toString();
				password = et_password.getText().toString();
				if(mobile_number == null || mobile_number.equals("") 
						|| identifying_code == null || identifying_code.equals("")
						|| password == null || password.equals("")){
					// Checked in field order, so only the first empty field is reported: mobile,
					// then code, then password.
					if(mobile_number.equals("")){
						DisplayUtil.showToast("请输手机号~", getApplicationContext());
						return;
					}
					if(identifying_code.equals("")){
						DisplayUtil.showToast("请输入正确的验证码~", getApplicationContext());
						return;
					}
					if(password.equals("")){
						DisplayUtil.showToast("请输入密码~", getApplicationContext());
						return;
					}
				}else{
					mobile_number = et_mobile_number.getText().toString();
					identifying_code = et_identifying_code.getText().toString();
					password = et_password.getText().toString();
					if(mobile_number.equals("") || identifying_code.equals("") || password.equals("")
							|| mobile_number == null || identifying_code == null || password == null){
						DisplayUtil.showToast("注册用户名信息不能为空~", getApplicationContext());
					}else{
							// New passwords need at least 6 characters. For example, "12345" is
							// rejected here and no request is sent.
							if(password.length()<6){
								DisplayUtil.showToast("请输入6位以上密码~", getApplicationContext());
				    		}else{
				    			// Only the MD5 hash of the new password is sent to the server.
				    			String userPasswordMd5 = ToolUtils.MD5(password);
				    			registResponse(encryption_key, mobile_number, identifying_code,userPasswordMd5);//请求服务器
							}
					}
				}
		 }
	}
	@Click
	void btn_back(){
		finish();
	}
	@Click
	void btn_getsmscode(){
		if (!ToolUtils.checkNet(this)){
			 ToolUtils.alertDialog(this);
		 }else{
		 mobile_number = et_mobile_number.getText().toString();
			if(mobile_number == null || mobile_number.equals("")){
				DisplayUtil.showToast("请输入手机号~", getApplicationContext());
			}else{
				// The number format is checked with ToolUtils.isMobileNO before any SMS request is
				// made.
				if(ToolUtils.isMobileNO(mobile_number)){
					sendSms(mobile_number,"2");//发送验证码请求
				}else{
					DisplayUtil.showToast("手机号有误~", getApplicationContext());
				}
			}
		 }
	}
	@Background void sendSms(String mobile_number,String tpye){
		
		Object data = LBDataManager.sendSmsLBData(mobile_number,tpye,encryption_key);
			// A null reply is treated as a system failure and shows the generic error text.
			if(data==null){
				showDialog();
			}else{
				GetSmsMsgS2C response = JSON.parseObject(data.toString(),GetSmsMsgS2C.class);
				System.out.println(response.toString());
				getSmsCode(response);
			}
	}
	@UiThread void getSmsCode(GetSmsMsgS2C response){
		// A msg of 0 means the code was sent, and the SMS button is handed to MyCountTimer. Any
		// other value shows the server's msginfo text.
		if(response.msg == 0){
			MyCountTimer timeCount = new MyCountTimer(btn_getsmscode);
			timeCount.start();
		}else{
			DisplayUtil.showToast(response.msginfo,this);
		}
	}
	@Background void registResponse(String encryption_key,String reg_mobile, String identifying_code,String newpwd){
		
		// Sends the mobile number, the SMS code and the hashed new password with the encryption
		// key.
		Object data = LBDataManager.UpdatePasswordMember(encryption_key, reg_mobile,identifying_code,newpwd);
			if(data==null){
				showDialog();
			}else{
				GetPasswordS2C response = JSON.parseObject(data.toString(), GetPasswordS2C.class);
				System.out.println(response.toString());
				registUpdate(response);
			}
	}
	@UiThread void showDialog(){
			DisplayUtil.showToast(getResources().getString(R.string.system_error_hint),this);
	}
	@UiThread void registUpdate(GetPasswordS2C response){
			// Only msg 0 counts as success, which leads to the login screen. In both cases the
			// server's msginfo is shown to the user.
			if(response.msg==0){
				
				DisplayUtil.showToast(response.msginfo,this);
				Intent intent = new Intent(getApplicationContext(),LoginActivity_.class);
				startActivity(intent);
				finish();
			}else{
				DisplayUtil.showToast(response.msginfo,this);
			}
	}
}
