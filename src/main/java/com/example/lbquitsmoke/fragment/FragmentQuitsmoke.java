/*
 * Home tab of the quit-smoking screen: on each start it reads the user's stored plan and daily
 * counts, draws them on ring views, loads a server web page for the user, and runs a per-second
 * clock. Taps on the suppress and smoke rings show a full-window popup, send a request on a
 * background thread through LBDataManager, parse the JSON reply with fastjson, and apply it on the
 * UI thread, storing the new counts through SaveUserInfo. The clock thread and two handlers share
 * the diffDay, diffHour, diffMin and diffS fields: updateSmokeModel seeds them from a stored plan
 * time, and a handler steps them once per second. Static flags on BLApplication carry state
 * between this tab and the rest of the app, such as updateTime, which keeps the clock to one
 * thread, and challengeBoo, which asks for a refresh on resume.
 */
package com.example.lbquitsmoke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.activity.ChallengeActivity;
import com.example.lbquitsmoke.activity.HealthActivity;
import com.example.lbquitsmoke.activity.MemberTreeActivity;
import com.example.lbquitsmoke.activity.TodayPlanActivity;
import com.example.lbquitsmoke.activity.utils.GeneratedClassUtils;
import com.example.lbquitsmoke.activity.utils.QuitDialogTwo;
import com.example.lbquitsmoke.activity.utils.QuitSmokeCircleBar;
import com.example.lbquitsmoke.activity.utils.ShareShowDialog;
import com.example.lbquitsmoke.activity.utils.SmokeChallageCircleBar;
import com.example.lbquitsmoke.activity.utils.SmokeMyCircleBar;
import com.example.lbquitsmoke.activity.utils.SmokeSuppressCircleBar;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.activity.utils.UpdateManager;
import com.example.lbquitsmoke.db.data.LBDataManager;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;
import com.example.lbquitsmoke.net.ServerCommand;
import com.example.lbquitsmoke.net.msg.user.LoginMsgS2C;
import com.example.lbquitsmoke.net.msg.user.SignInMsgS2C;
import com.example.lbquitsmoke.net.msg.user.SmokeMsgS2C;
import com.example.lbquitsmoke.net.msg.user.SuppressMsgS2C;
import com.example.lbquitsmoke.net.msg.user.UserGradeMsgS2C;
import com.example.lbquitsmoke.parser.utils.DisplayUtil;
import com.example.lbquitsmoke.parser.utils.DpToPxUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class FragmentQuitsmoke extends BaseFragment {
	@ViewById(R.id.loading_over)
	RelativeLayout loading_over;
	@ViewById(R.id.webView1)
	WebView webView1;
	@ViewById(R.id.btn_grade_tree)
	TextView btn_grade_tree;
	@ViewById(R.id.btn_today)
	LinearLayout btn_today;
	@ViewById(R.id.tv_diff_day)
	TextView tv_diff_day;
	@ViewById(R.id.tv_diff_hour)
	TextView tv_diff_hour;
	@ViewById(R.id.tv_diff_min)
	TextView tv_diff_min;
	@ViewById(R.id.tv_diff_s)
	TextView tv_diff_s;
	@ViewById(R.id.tv_mysmoke)
	TextView tv_mysmoke;
	@ViewById(R.id.tv_suppress)
	TextView tv_suppress;
	@ViewById(R.id.tv_challage_scroe)
	TextView tv_challage_scroe;
	@ViewById(R.id.tv_hint_time)
	TextView tv_hint_time;
	@ViewById(R.id.tv_quitsmoke_title)
	TextView tv_quitsmoke_title;
	@ViewById(R.id.smoke_challage_circlebar)
	SmokeChallageCircleBar smoke_challage_circlebar;
	@ViewById(R.id.smoke_suppress_circlebar)
	SmokeSuppressCircleBar smoke_suppress_circlebar;
	@ViewById(R.id.smoke_text)
	TextView smoke_text;
	@ViewById(R.id.smoke_my_circlebar)
	SmokeMyCircleBar smoke_my_circlebar;
	@ViewById(R.id.health_index_circlebar)
	QuitSmokeCircleBar health_index_circlebar;
	@ViewById(R.id.img_share)
	ImageView img_share;
	private View popupUI;
	private WebSettings mWebSettings;
	private PopupWindow popup;
	private String create_time, date_time;
	private String user_id;
	private String encryption_key;
	private String numbers_chellage;
	private String numbers_smoke;
	private String numbers_health;
	private int health_num;
	private int chellage_num;
	private int smoke_num;
	private int health_num_max;
	private int chellage_num_max;
	private int smoke_num_max;
	/**
	 * Clock fields seeded by updateSmokeModel and then stepped by handler (count up) or handlerEnd
	 * (count down); package-private so btn_today can pass diffDay on.
	 */
	int diffDay;
	int diffHour;
	int diffMin;
	int diffS;
	private int quitNum;
	private int myNum;
	private double width;
	private int suppressNum;
	private int maxMyNum;
	/**
	 * Fixed upper bound for the suppress ring, unlike the smoke ring, whose bound comes from the
	 * stored daily target.
	 */
	private int maxSuppressNum = 15;
	private int mTotalProgress, mCurrentProgress;
	private DisplayMetrics displaysMetrics;
	private double fDensity;
	private String old_date;
	private int appVersionCode;
	/**
	 * True until the first page finish after a start or pause; only that finish decides whether
	 * the web view is shown.
	 */
	private boolean webviewBoo = true;
	private int challageNum;
	private int scroe;
	private boolean updateTimeBoo = true;
	/**
	 * The clock thread keeps running only while this field still refers to it, so assigning null
	 * here is what stops it; volatile makes that write visible to the thread.
	 */
	private volatile Thread timeThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and returned again on later calls, so views bound to it
		// keep their state across view recreation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.quitsmoke_fragment, container, false);
		}
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The stored flag is cleared before the dialog is shown, so the dialog appears at most
		// once even if showing it throws.
		if (SaveUserInfo.getShowQuitDialogBoo(getActivity())) {
			SaveUserInfo.saveShowQuitDialogBoo(getActivity(), false);
			QuitDialogTwo dialog = new QuitDialogTwo(getActivity());
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			dialogWindow.setGravity(Gravity.CENTER);
			dialog.showDialog(getActivity());
		}
		// The user id and key are read before initView because the sign-in request and web URL it
		// triggers use them.
		user_id = SaveUserInfo.getUserId(getActivity());
		encryption_key = ToolUtils.getEncryptionKey();
		initView();

		mWebSettings = webView1.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		// The user id and encryption key travel as query parameters appended to the server base
		// address.
		webView1.loadUrl(ServerCommand.LB_FIRST_ANNIMTION + "user_id=" + user_id + "&" + "encryption_key="
				+ encryption_key);
		// The client is attached after loadUrl is called; the load is asynchronous, so the
		// client's callbacks still receive this page's errors and finish.
		webView1.setWebViewClient(webClient);

	}

	/**
	 * 显示无网络页面
	 */
	protected void showErrorPage() {
		webView1.setVisibility(View.INVISIBLE);

	}

	boolean mIsErrorPage;
	private View mErrorView;

	/**
	 * 生成显示如果显示无网络页面的view
	 */
	protected void initErrorPage() {
		if (mErrorView == null) {

			mErrorView = View.inflate(getActivity(), R.layout.activity_url_error, null);

			RelativeLayout button = (RelativeLayout) mErrorView.findViewById(R.id.online_error_btn_retry);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					webView1.reload();
				}

			});

			mErrorView.setOnClickListener(null);

		}

	}

	/**
	 * WebViewCilent
	 */
	WebViewClient webClient = new WebViewClient() {
		// Last error code seen for the current load; onPageFinished reads it and resets it to 0 so
		// the next load starts clean.
		int error = 0;

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			showErrorPage();
			error = errorCode;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// The loading overlay is hidden on every finish, whatever the outcome of the load.
			loading_over.setVisibility(View.GONE);
			if (webviewBoo) {
				// On a host lookup error recorded by onReceivedError the page stays hidden.
				if (error == WebViewClient.ERROR_HOST_LOOKUP) {
					webView1.setVisibility(View.INVISIBLE);

				} else {
					webView1.setVisibility(View.VISIBLE);

				}
				error = 0;
				webviewBoo = false;
			}

		}

	};

	@Override
	public void onPause() {
		super.onPause();
		// Clearing challengeBoo here means onResume refreshes only if other code sets it again
		// while this tab is paused.
		BLApplication.firstLogin = 0;
		BLApplication.challengeBoo = false;
		webviewBoo = true;
		// A dialog is created when none exists so cancel always has a target; a dialog that was
		// never shown is simply cancelled.
		if (shareDialog == null) {
			shareDialog = new ShareShowDialog(getActivity());
		}
		shareDialog.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The clock thread ends with the tab that started it, and the next tab starts its own.
		if (timeThread != null) {
			timeThread = null;
			BLApplication.updateTime = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the user data and web page only when the flag is set, for example after
		// returning from another screen that set it.
		if (BLApplication.challengeBoo) {
			updateUserData(encryption_key, user_id);
			updateWebView();
		}
	}

	/**
	 * Called from onStart and again after each user-data refresh, so every stored value is reread
	 * and every ring redrawn each time; it also sends a daily sign-in request each time it runs.
	 */
	private void initView() {

		// The update check runs once: the flag is set when it has run.
		if (!BLApplication.isUpdateManager) {
			appVersionCode = ToolUtils.getAppVersionCode(getActivity()); // 版本比较
			UpdateManager manager = new UpdateManager(getActivity());
			// 检查软件更新
			manager.checkUpdate(appVersionCode);
			BLApplication.isUpdateManager = true;
		}
		// 判断模式
		updateSmokeModel();
		// 改变等级名字
		btn_grade_tree.setText(SaveUserInfo.getGrade(getActivity()));

		// Integer.valueOf throws NumberFormatException for any stored value that is not a plain
		// integer, so these reads rely on the stored strings being numeric or empty.
		suppressNum = SaveUserInfo.getSuppressNum(getActivity());
		if (SaveUserInfo.getSmokeNum(getActivity()).equals("0")
				|| SaveUserInfo.getSmokeNum(getActivity()).equals("")) {
			// A zero or empty target becomes 1 so the smoke ring always has a positive maximum.
			maxMyNum = 1;
		} else {
			maxMyNum = Integer.valueOf(SaveUserInfo.getSmokeNum(getActivity()));
		}
		if (!SaveUserInfo.getMyNumScroe(getActivity()).equals("")) {
			myNumScroe = Integer.valueOf(SaveUserInfo.getMyNumScroe(getActivity()));
		} else {
			myNumScroe = 100;
		}
		if (!SaveUserInfo.getMyNum(getActivity()).equals("")) {
			myNum = Integer.valueOf(SaveUserInfo.getMyNum(getActivity()));
		} else {
			myNum = 0;
		}
		if (!SaveUserInfo.getChallageNum(getActivity()).equals("")) {
			challageNum = Integer.valueOf(SaveUserInfo.getChallageNum(getActivity()));
		} else {
			challageNum = 0;
		}
		if (!SaveUserInfo.getHealth(getActivity()).equals("")) {
			scroe = Integer.valueOf(SaveUserInfo.getHealth(getActivity()));
		} else {
			scroe = 0;
		}
		// When a plan change is pending, the day's shown counts restart at zero and the flag is
		// cleared so this happens once per change.
		if (BLApplication.isUpdatePlan) {
			suppressNum = 0;
			myNum = 0;
			if (SaveUserInfo.getSmokeNum(getActivity()).equals("0")
					|| SaveUserInfo.getSmokeNum(getActivity()).equals("")) {
				myNumScroe = 1;
			} else {
				myNumScroe = Integer.valueOf(SaveUserInfo.getSmokeNum(getActivity()));
			}

			BLApplication.isUpdatePlan = false;
		}

		tv_suppress.setText(suppressNum + " 次");
		tv_mysmoke.setText(myNum + "\t次");
		tv_challage_scroe.setText(challageNum + " 分");

		smoke_suppress_circlebar.setMaxstepnumber(maxSuppressNum);
		smoke_my_circlebar.setMaxstepnumber(maxMyNum);
		smoke_challage_circlebar.update(challageNum, 10);
		smoke_suppress_circlebar.update(suppressNum, 10);
		// The smoke ring shows how many cigarettes are left under the target: target 10 and 3
		// smoked gives 7; at or over the target it shows 0.
		if (maxMyNum > myNum) {
			myNumScroe = maxMyNum - myNum;
		} else {
			myNumScroe = 0;
		}
		smoke_my_circlebar.update(myNumScroe, 10);

		health_index_circlebar.update(scroe, 10);

		// 获取当前时间
		date_time = ToolUtils.getCurrentTime();
		// The signature is (tag, message), so the current time goes out as the message.
		Log.e("=============获取当前时间=========", date_time);
		// 每日签到
		signInEveryDay(encryption_key, user_id, BLApplication.type_today);

		// 获取屏幕尺寸
		displaysMetrics = getResources().getDisplayMetrics();
		width = displaysMetrics.widthPixels;
		// Splits the screen width, less the dip2px result for 190, into 100 parts; for a width of
		// 1080 and a dip2px result of 570 this gives 5.1.
		fDensity = (width - DpToPxUtils.dip2px(getActivity(), 190)) / 100;

		mTotalProgress = 100;
		mCurrentProgress = 0;
		Log.e("=============maxMyNum=========", maxMyNum + "");
	}

	// 分享dialog
	ShareShowDialog shareDialog;
	private int myNumScroe;

	@Click
	void img_share() {
		if (!ToolUtils.checkNet(getActivity())) {
			ToolUtils.alertDialog(getActivity());
		} else {
			// The share type is set before the dialog is created so the dialog can read which
			// screen is sharing.
			BLApplication.ShareTyple = 3;
			Log.e("precent=====", SaveUserInfo.getPercent(getActivity()) + "");

			shareDialog = new ShareShowDialog(getActivity());
			Window dialogWindow = shareDialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
			dialogWindow.setGravity(Gravity.CENTER);
			shareDialog.showDialog(getActivity(), 0, 0);
		}
	}

	// 树
	@Click
	void btn_grade_tree() {
		Intent intent = new Intent(getActivity(), GeneratedClassUtils.get(MemberTreeActivity.class));
		startActivity(intent);
	}

	// 今日方案
	@Click
	void btn_today() {

		Intent intent = new Intent(getActivity(), GeneratedClassUtils.get(TodayPlanActivity.class));
		// Passes the current clock day and today's counts so the plan screen opens with the same
		// numbers shown here.
		intent.putExtra("diffDay", diffDay);
		intent.putExtra("suppressNum", suppressNum);
		intent.putExtra("myNum", myNum);
		intent.putExtra("updatePlane", 1);
		startActivity(intent);
	}

	// health_index_circlebar
	@Click
	void health_index_circlebar() {
		Intent intent = new Intent(getActivity(), GeneratedClassUtils.get(HealthActivity.class));
		startActivity(intent);
	}

	// smoke_challage_circlebar
	@Click
	void smoke_challage_circlebar() {
		// Opening the challenge screen needs a network connection; without one only the alert
		// dialog appears.
		if (!ToolUtils.checkNet(getActivity())) {
			ToolUtils.alertDialog(getActivity());
		} else {
			Intent intent = new Intent(getActivity(), GeneratedClassUtils.get(ChallengeActivity.class));
			startActivity(intent);
		}
	}

	@Click
	void smoke_suppress_circlebar() {
		if (!ToolUtils.checkNet(getActivity())) {
			ToolUtils.alertDialog(getActivity());
		} else {
			// The popup is shown before the request, and suppressUpdate or showDialog dismisses it
			// when the reply arrives.
			if (!ToolUtils.isFastDoubleClick()) {
				createPopUp();
				suppressSmoke(encryption_key, user_id, BLApplication.type_suppress);
			}
		}
	}

	/**
	 * Runs off the UI thread; a null result means the request failed, which shows the error toast
	 * and dismisses the popup.
	 */
	@Background
	void suppressSmoke(String encryption_key, String user_id, String type) {
		Object data = LBDataManager.suppressSmoke(encryption_key, user_id, type);
		if (data == null) {
			showDialog();
		} else {
			SuppressMsgS2C response = JSON.parseObject(data.toString(), SuppressMsgS2C.class);
			System.out.println(response.toString());
			suppressUpdate(response);
		}
	}

	@UiThread
	void suppressUpdate(SuppressMsgS2C suppressResponse) {
		// msg 0 is success, and 5 offers a plan change; anything else shows the server's msginfo.
		popup.dismiss();
		// The count is taken from the descript_two text by getDescriptTwoNum and replaces the
		// local count rather than adding to it.
		if (suppressResponse.msg == 0) {
			showToast(suppressResponse.descript_one, suppressResponse.descript_two);
			int num = ToolUtils.getDescriptTwoNum(suppressResponse.descript_two);
			// When node is set, the full user record is fetched again, which leads to initView
			// redrawing everything.
			if (suppressResponse.node) {
				updateUserData(encryption_key, SaveUserInfo.getUserId(getActivity()));
			}

			suppressNum = num;
			SaveUserInfo.saveSuppressNum(getActivity(), suppressNum);
			tv_suppress.setText(suppressNum + " 次");
			Log.e("suppressNum====", suppressNum + "");
			// The new count is stored before the ring is redrawn, so a later initView reads the
			// same value.
			smoke_suppress_circlebar.update(suppressNum, 1000);
			updateWebView();
		} else if (suppressResponse.msg == 5) {

			ToolUtils.changeModelDialog(getActivity(), "修改戒烟计划", "是否想要修改戒烟计划~");
		} else {
			DisplayUtil.showToast(suppressResponse.msginfo, getActivity());

		}
	}

	@Click
	void smoke_my_circlebar() {
		if (!ToolUtils.checkNet(getActivity())) {
			ToolUtils.alertDialog(getActivity());
		} else {
			if (!ToolUtils.isFastDoubleClick()) {
				createPopUp();
				smokeSmoke(encryption_key, user_id, BLApplication.type_smoke);
				// The ring is made non-focusable after a request is sent.
				smoke_my_circlebar.setFocusable(false);
			}

		}
	}

	/**
	 * Same flow as suppressSmoke: background request, null means failure, otherwise the reply is
	 * parsed and handed to the UI thread.
	 */
	@Background
	void smokeSmoke(String encryption_key, String user_id, String type) {
		Object data = LBDataManager.smokeMy(encryption_key, user_id, type);
		if (data == null) {
			showDialog();
		} else {
			SmokeMsgS2C response = JSON.parseObject(data.toString(), SmokeMsgS2C.class);

			System.out.println(response.toString());
			smokeUpdate(response);
		}
	}

	@UiThread
	void smokeUpdate(SmokeMsgS2C smokeResponse) {
		// Dismisses the popup that smoke_my_circlebar showed before sending the request.
		popup.dismiss();
		if (smokeResponse.msg == 0) {
			int num = ToolUtils.getDescriptTwoNum(smokeResponse.descript_two);
			// An empty target counts as "0", as in initView. For example, target 5 and 7 smoked
			// gives "over by 2".
			String target = SaveUserInfo.getSmokeNum(getActivity());
			int targetNum = target.equals("") ? 0 : Integer.valueOf(target);
			if (targetNum < num) {
				int chaNum = num - targetNum;
				showToast("今日抽烟超目标" + chaNum + "支！", "戒烟要坚持，千万别放弃！");
			} else {
				showToast(smokeResponse.descript_one, smokeResponse.descript_two);
			}

			if (smokeResponse.node) {
				updateUserData(encryption_key, SaveUserInfo.getUserId(getActivity()));
			}
			myNum = num;
			// A target of 1 also covers the zero or empty target that initView turned into 1, so
			// the ring reads 0; otherwise target 10 and 4 smoked leaves 6.
			if (maxMyNum == 1 || myNum >= maxMyNum) {
				myNumScroe = 0;
			} else {
				myNumScroe = maxMyNum - myNum;
			}
			smoke_my_circlebar.update(myNumScroe, 0);
			Log.e("myNumScroe====", myNumScroe + "");
			tv_mysmoke.setText(myNum + " 次");
			// Counts are saved as strings because initView reads them back through string getters.
			SaveUserInfo.saveMyNum(getActivity(), String.valueOf(myNum));
			SaveUserInfo.saveMyNumScroe(getActivity(), String.valueOf(myNumScroe));
			updateWebView();
		} else if (smokeResponse.msg == 5) {
			ToolUtils.changeModelDialog(getActivity(), "修改戒烟计划", "你确定要放弃，并重新来过？地狱戒烟模式下，抽烟就代表放弃！");
		} else {
			DisplayUtil.showToast(smokeResponse.msginfo, getActivity());
		}
	}

	/**
	 * Fetches the full user record; on success updateUserInfoUI saves it and reruns initView.
	 */
	@Background
	void updateUserData(String encryption_key, String user_id) {
		Object data = LBDataManager.updateUserInfo(encryption_key, user_id);
		if (data == null) {
			showDialog();
		} else {
			LoginMsgS2C response = JSON.parseObject(data.toString(), LoginMsgS2C.class);
			System.out.println(response.toString());

			updateUserInfoUI(response);

		}
	}

	/**
	 * 更新用户数据
	 * 
	 * @param response
	 *            更新用户数据响应
	 */
	@UiThread
	void updateUserInfoUI(LoginMsgS2C response) {
		if (response.msg == 0) {
			// The saved record becomes the source that initView rereads, so the save must come
			// before the redraw.
			SaveUserInfo.saveUserInfo(getActivity(), response);
			initView();
		} else {
			DisplayUtil.showToast(response.msginfo, getActivity());
		}

	}

	@UiThread
	void showDialog() {
		if (popup != null) {
			popup.dismiss();
		}
		DisplayUtil.showToast(getResources().getString(R.string.system_error_hint), getActivity());
	}

	@Background
	void signInEveryDay(String encryption_key, String user_id, String type) {
		Object object = LBDataManager.signInEveryDay(encryption_key, user_id, type);
		if (object == null) {
			showDialog();
		} else {
			SignInMsgS2C response = JSON.parseObject(object.toString(), SignInMsgS2C.class);
			System.out.println(response.toString());
			signInUpdate(response);
		}
	}

	/**
	 * Runs until onDestroy: every second it reads the stored smoke type and posts a tick to
	 * handlerEnd for "1" or to handler for "2". Any other type posts nothing. updateSmokeModel
	 * starts it only while BLApplication.updateTime is set and then clears that flag, so repeated
	 * initView calls do not add more threads. It reads through the application, which outlives the
	 * tab's activity.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {

			// The field is checked once per pass, so after onDestroy clears it the thread sends at
			// most one more tick before it exits.
			while (timeThread == Thread.currentThread()) {
				try {
					Thread.sleep(1000);

					if (SaveUserInfo.getSmokeType(BLApplication.getInstance()).equals("1")) {
						Message messageEnd = handlerEnd.obtainMessage();
						messageEnd.what = 1;
						handlerEnd.sendMessage(messageEnd);
					} else if (SaveUserInfo.getSmokeType(BLApplication.getInstance()).equals("2")) {
						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessage(message);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@UiThread
	void signInUpdate(SignInMsgS2C signInResponse) {
		// Success needs no action on this screen.
		if (signInResponse.msg == 0) {

		} else if (signInResponse.msg == 5) {
			ToolUtils.changeModelDialog(getActivity(), "修改戒烟计划", "是否想要修改戒烟计划~");
		}
	}

	/**
	 * Builds a two-line custom toast from toast_layout: the first string in the title view, the
	 * second below it, centred on screen.
	 */
	public void showToast(String descript_one, String descript_two) {

		LayoutInflater inflater = getActivity().getLayoutInflater();

		View layout = inflater.inflate(R.layout.toast_layout, null);

		TextView title = (TextView) layout.findViewById(R.id.tv_test);

		title.setText(descript_one);

		TextView text = (TextView) layout.findViewById(R.id.tv_toast);

		text.setText(descript_two);

		Toast toast = new Toast(getActivity());

		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.setDuration(Toast.LENGTH_SHORT);

		toast.setView(layout);

		toast.show();

	}

	/**
	 * Count-up for the plan-start mode, one message per second. The hour rolls over to the next
	 * day after the seconds cascade, so 23:59:59 ticks to day+1, 00:00:00.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// A tick the clock thread sent as the tab went away finds no views.
			if (getActivity() == null) {
				return;
			}
			// 更新界面
			diffS++;
			// The checks run in order, so one tick can cascade: 12:59:59 becomes 13:00:00.
			if (diffS == 60) {
				diffMin++;
				diffS = 0;
			}
			if (diffMin == 60) {
				diffHour++;
				diffMin = 0;
			}
			if (diffHour >= 24) {
				diffDay++;
				diffHour = 0;
			}
			// Values below 10 get a leading zero, so 7 shows as 07; the day count is not padded.
			if (diffS < 10) {
				tv_diff_s.setText("0" + diffS);
			} else {
				tv_diff_s.setText(diffS + "");
			}
			if (diffMin < 10) {
				tv_diff_min.setText("0" + diffMin);
			} else {
				tv_diff_min.setText(diffMin + "");
			}
			if (diffHour < 10) {
				tv_diff_hour.setText("0" + diffHour);
			} else {
				tv_diff_hour.setText(diffHour + "");
			}

			tv_diff_day.setText(diffDay + "");
			// The day count is also written to the application so it is readable outside this
			// fragment.
			BLApplication.diffDay = diffDay;
		}

	};

	/**
	 * Countdown for the end-time mode, one message per second from MyThread: 2 days 00:00:00 ticks
	 * to 1 day 23:59:59.
	 */
	private Handler handlerEnd = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// A tick the clock thread sent as the tab went away finds no views.
			if (getActivity() == null) {
				return;
			}
			// 更新界面
			diffS--;
			if (diffS < 0) {
				diffMin--;
				diffS = 59;
			}

			if (diffMin < 0) {
				diffHour--;
				diffMin = 59;
			}

			if (diffHour < 0) {
				diffDay--;
				diffHour = 23;
			}

			// At the end the values would wrap to -1 days 23:59:59; they are reset to zero
			// instead, so the display stays at 0 00:00:00 on every later tick.
			if (diffDay < 0) {
				diffDay = 0;
				diffHour = 0;
				diffMin = 0;
				diffS = 0;
			}

			if (diffS < 10) {

				tv_diff_s.setText("0" + diffS);
			} else {
				tv_diff_s.setText(diffS + "");
			}
			if (diffMin < 10) {
				tv_diff_min.setText("0" + diffMin);
			} else {
				tv_diff_min.setText(diffMin + "");
			}
			if (diffHour < 10) {
				tv_diff_hour.setText("0" + diffHour);
			} else {
				tv_diff_hour.setText(diffHour + "");
			}

			tv_diff_day.setText(diffDay + "");
			BLApplication.diffDay = diffDay;
		}

	};

	/**
	 * Reloads the server page with the same parameters as onStart and then refreshes the grade
	 * label. webviewBoo stays false after the first finish, so loads started here leave the web
	 * view's visibility unchanged unless onPause has reset the flag.
	 */
	public void updateWebView() {

		mWebSettings = webView1.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		webView1.loadUrl(ServerCommand.LB_FIRST_ANNIMTION + "user_id=" + user_id + "&" + "encryption_key="
				+ encryption_key);
		webView1.setWebViewClient(webClient);

		updateUserGrade(encryption_key, user_id);

	}

	@Background
	void updateUserGrade(String encryption_key, String user_id) {
		// A null result means the request failed; otherwise the parsed grade reply goes to the UI
		// thread.
		Object object = LBDataManager.getUserGrade(encryption_key, user_id);
		if (object == null) {
			showDialog();
		} else {
			UserGradeMsgS2C response = JSON.parseObject(object.toString(), UserGradeMsgS2C.class);
			System.out.println(response.toString());
			updateUserGradeUI(response);
		}
	}

	@UiThread
	void updateUserGradeUI(UserGradeMsgS2C response) {
		if (response.msg == 0) {
			// The grade is saved first and then read back from storage, so the label shows exactly
			// what was stored.
			SaveUserInfo.saveGrade(getActivity(), response.grade_name);

			// 改变等级名字
			btn_grade_tree.setText(SaveUserInfo.getGrade(getActivity()));
		} else {
			DisplayUtil.showToast(response.msginfo, getActivity());
		}

	}

	/**
	 * Mode "1" counts down to the stored end time and mode "2" counts up from the plan start time;
	 * any other mode shows a toast and returns before the clock fields are set or a thread starts.
	 */
	void updateSmokeModel() {
		// 获取存储时间
		if (SaveUserInfo.getSmokeType(getActivity()).equals("1")) {
			// 显示模式
			tv_hint_time.setVisibility(View.VISIBLE);

			tv_quitsmoke_title.setText(getResources().getString(R.string.plan_dell_model));
			smoke_text.setText("还有");
			create_time = SaveUserInfo.getSmokeEndTimeCreate(getActivity());

		} else if (SaveUserInfo.getSmokeType(getActivity()).equals("2")) {
			tv_hint_time.setVisibility(View.GONE);
			smoke_text.setText("控烟第");
			tv_quitsmoke_title.setText(getResources().getString(R.string.plan_normal_model));
			create_time = SaveUserInfo.getSmokePlanStartTime(getActivity());

		} else {
			DisplayUtil.showToast("戒烟模式有问题！", getActivity());

			return;
		}

		// Each part is computed separately from the same stored time, and the current time is read
		// for each of them.
		diffDay = ToolUtils.getDiffDay(create_time, getActivity());
		BLApplication.diffDay = diffDay;
		diffHour = ToolUtils.getDiffHour(create_time, ToolUtils.getCurrentTimeNow(), getActivity());
		diffMin = ToolUtils.getDiffMin(create_time, ToolUtils.getCurrentTimeNow(), getActivity());
		diffS = ToolUtils.getDiffS(create_time, ToolUtils.getCurrentTimeNow(), getActivity());
		tv_diff_day.setText(diffDay + "");
		tv_diff_hour.setText(diffHour + "");
		tv_diff_min.setText(diffMin + "");
		tv_diff_s.setText(diffS + "");
		// The thread starts only while the application flag allows it and the flag is then
		// cleared, so later calls reuse the running thread, which keeps ticking into the same
		// fields.
		if (BLApplication.updateTime) {
			timeThread = new Thread(new MyThread());
			timeThread.start();
			BLApplication.updateTime = false;
		}
	}

	@UiThread
	public void createPopUp() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View parent = getActivity().findViewById(android.R.id.content);
		popupUI = inflater.inflate(R.layout.layout_upload, null);
		// The popup is sized to the two values of BLApplication.getWindowWidth and replaces any
		// earlier popup in the field, so only the newest one can be dismissed through it.
		popup = new PopupWindow(popupUI, BLApplication.getWindowWidth().x, BLApplication.getWindowWidth().y);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
