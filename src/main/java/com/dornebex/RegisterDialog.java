/*
 * Shows a two-tab registration dialog. Tab 0 registers with a password from userPwdEdit, and tab 1
 * registers with a phone number, an SMS code and a password. Both tabs hand their input to a
 * UserPresenter, and the results come back through the UserView receive methods. A successful
 * registration or login publishes uid and token to SDKSettings and runs the under-age check
 * through UnderAgeManager. Only inside that check's callback does it save credentials, dismiss the
 * dialog and report to the SDK login callback. The phone path chains calls: requestRegistCode,
 * then receiveUserGetRegistCode starts a 60 second countdown, receiveUserPhoneRegist asks for
 * finish registration, and receiveUserPhoneSetPwd asks the presenter to log in.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as its own click and tab-change listener, so every button and
 * tab event is routed back into this instance; initViews must have bound the fields before any
 * handler or receive method runs.
 */
public class RegisterDialog extends BaseDialog<UserView, UserPresenter> implements UserView , View.OnClickListener , TabHost.OnTabChangeListener{

	/**
	 * onClick reads this host's current index to pick the submit method, so the order in which
	 * initTabs adds the tabs decides which form each index means.
	 */
	private TabHost tabHost ; 

	private EditText phoneEdit ;//注册手机号
	private EditText codeEdit ; //验证码
	private EditText passwordEdit ;  //设置密码
	private EditText userPwdEdit ;//用户名+密码
	private CheckBox agreeCheckBox ; // 协议
	private Button submitButton ;  //提交注册
	private TextView getCodeButton ; //获取验证码
	private ImageButton closeButton ; //关闭
	private ImageButton backButton ; //返回

	/**
	 * The theme is found by resource name at runtime through ResourceUtil.getStyleId instead of
	 * through a generated R constant.
	 */
	public RegisterDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
	}

	@Override
	protected UserPresenter createPresenter() {
		return new UserPresenter();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews(ViewFinder b1) {
		// Every view here is found by resource name through ResourceUtil.getId, and the result is
		// cast straight to its widget type, so a layout whose view has a different type throws
		// ClassCastException at this point.
		Context context2 = getViewContext() ;
		phoneEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-65, 35, -87, 34, -66, 46, -66, 52, -124, 62, -66, 43, -124, 60, -77, 35, -75, 41},new byte[]{-37, 76}))) ;
		codeEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-120, -48, -98, -47, -119, -35, -119, -57, -77, -51, -119, -40, -77, -49, -124, -48, -126, -38, -77, -49, -115, -52, -97, -56, -125, -51, -120},new byte[]{-20, -65}))) ;
		userPwdEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-64, 19, -42, 18, -63, 30, -63, 4, -5, 14, -63, 27, -5, 12, -59, 15, -41, 11, -53, 14, -64},new byte[]{-92, 124}))) ;
		agreeCheckBox = (CheckBox) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-115, -41, -101, -42, -116, -38, -116, -64, -74, -54, -116, -33, -74, -39, -114, -54, -116, -35},new byte[]{-23, -72}))) ;
		submitButton = (Button) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{38, -20, 48, -19, 39, -31, 39, -5, 29, -15, 39, -28, 29, -16, 55, -31, 47, -22, 54},new byte[]{66, -125}))) ;
		getCodeButton = (TextView) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-65, 83, -87, 82, -66, 94, -66, 68, -124, 78, -66, 91, -124, 91, -66, 72, -124, 95, -76, 88, -66},new byte[]{-37, 60}))) ;
		passwordEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-109, 71, -123, 70, -110, 74, -110, 80, -88, 90, -110, 79, -88, 91, -102, 91, -88, 75, -104, 76, -110},new byte[]{-9, 40}))) ;
		closeButton = (ImageButton) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-74, -87, -96, -88, -73, -92, -73, -66, -115, -76, -73, -95, -115, -92, -77, -91, -71},new byte[]{-46, -58}))) ;
		backButton = (ImageButton) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-74, -87, -96, -88, -73, -92, -73, -66, -115, -76, -73, -95, -115, -92, -77, -91, -71},new byte[]{-46, -58}))) ;
		
		// The agreement prompt text view is fetched with findViewById rather than getView, and it
		// is styled locally instead of being kept in a field.
		TextView understandtextview = (TextView) b1.findViewById(ResourceUtil.getId(context2, (StringDecryptor.decrypt(new byte[]{-57, -110, -47, -109, -58, -97, -58, -123, -4, -113, -58, -102, -4, -100, -60, -113, -58, -104, -50, -104, -51, -119},new byte[]{-93, -3}))));
		
		// With exclusive span ends, indices 0 to 1 become black, and indices 2 to 5 get the
		// highlight colour and an underline; the builder text must be at least 6 characters long,
		// or setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder style1=new SpannableStringBuilder(StringDecryptor.decrypt(new byte[]{59, 42, 82, 92, 90, 53, 57, 46, 118, 92, 86, 13, 59, 55, 81, 82, 112, 20},new byte[]{-34, -70}));  
		style1.setSpan(new ForegroundColorSpan(Color.BLACK),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色  
		// Parses the same colour string that updateTabIcons uses for the selected tab title;
		// parseColor throws IllegalArgumentException if the text is not a valid colour.
		style1.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt(new byte[]{-95, 51, -60, 77, -61, 69, -78},new byte[]{-126, 117}))),2,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色  
       
		// 设置下划线
		style1.setSpan(new UnderlineSpan(),2, 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		understandtextview.setText(style1);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Blocks Back and outside touches from closing the dialog, so it closes only through the
		// buttons or after a successful registration or login.
		this.setCancelable(false);
		// The tabs are set up last because initTabs registers this instance as the tab listener
		// and immediately calls updateTabIcons.
		initTabs(b1);
	}

	@Override
	protected int getLayoutResId() {
		Context context2 = getViewContext() ;
		// BaseDialog inflates this layout, which must contain every id looked up in initViews,
		// including android.R.id.tabhost.
		int res = ResourceUtil.getLayoutId(context2,StringDecryptor.decrypt(new byte[]{-34, -105, -56, -106, -33, -102, -33, -128, -27, -118, -33, -97, -45, -117, -50, -99, -56, -89, -34, -111, -37, -108, -43, -97},new byte[]{-70, -8})) ;
		return res ;
	}

	@Override
	public void onClick(View v) {
		// The ids are resolved again on every click and compared with the clicked view's id, so a
		// name that resolves to the same id as another makes the earlier branch win.
		int id = v.getId() ;
		Context context2 = getViewContext() ;
		int getCodeButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-65, 83, -87, 82, -66, 94, -66, 68, -124, 78, -66, 91, -124, 91, -66, 72, -124, 95, -76, 88, -66},new byte[]{-37, 60})) ;
		int submitButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{38, -20, 48, -19, 39, -31, 39, -5, 29, -15, 39, -28, 29, -16, 55, -31, 47, -22, 54},new byte[]{66, -125})) ;
		int forgetPwdButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{})) ;
		int backButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{-74, -87, -96, -88, -73, -92, -73, -66, -115, -76, -73, -95, -115, -92, -77, -91, -71},new byte[]{-46, -58})) ;
		
		if(id == submitButtonId) {

				// Index 0 is the first tab added in initTabs; any other index is treated as the
				// phone form.
				if(tabHost.getCurrentTab()==0) {
					//账号注册
					submitRegist() ;
				}else {
					//手机注册
					submitPhoneRegist() ;
				}
		}else if(id == getCodeButtonId) {
			requestRegistCode() ;
		}else if(id == forgetPwdButtonId||id==backButtonId) {
			// Opens ForgetPwdDialog first and then dismisses this dialog.
			DialogViewManager.getInstance().startDialogView(getViewContext(), ForgetPwdDialog.class) ;
			dismissDiglogView() ;
		}
	}

	/**
	 * 更新tab选中状态
	 */
	private void updateTabIcons(int i) {
		// Walks every indicator in the tab widget by position and gives only index i a visible
		// icon and the highlight title colour, while every other tab gets INVISIBLE, which keeps
		// its space, and the second colour; for example, with two tabs and i = 1, tab 0's icon is
		// hidden and tab 1's is shown.
		TabWidget widget = tabHost.getTabWidget();  
		int count = widget.getChildCount();  
		for (int index = 0; index < count; index++) {  
			View v = widget.getChildAt(index);  
			ImageView iconImageView = (ImageView) v.findViewById(ResourceUtil.getId(getViewContext(),(StringDecryptor.decrypt(new byte[]{95, 106, 73, 107, 94, 103, 94, 125, 100, 113, 90, 103, 100, 107, 90, 115},new byte[]{59, 5}))));
			iconImageView.setVisibility(i==index?View.VISIBLE:View.INVISIBLE);
			TextView titleTextView = (TextView) v.findViewById(ResourceUtil.getId(getViewContext(),(StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4},new byte[]{-23, 97}))));
			titleTextView.setTextColor(Color.parseColor(i==index?StringDecryptor.decrypt(new byte[]{-95, 51, -60, 77, -61, 69, -78},new byte[]{-126, 117}):StringDecryptor.decrypt(new byte[]{-68, -86, -90, -86, -90, -86, -90},new byte[]{-97, -109})));
		}
	}
		/**
		 * 初始化tab
		 */
		private void initTabs(ViewFinder b1) {
			// Casts the view context to Activity to get its inflater, so this dialog must be
			// created with an Activity context or a ClassCastException is thrown here.
			LayoutInflater inflater = ((Activity) getViewContext()).getLayoutInflater();  
			tabHost = (TabHost) b1.getView(android.R.id.tabhost);  
			// A TabHost taken from a layout, not from a TabActivity, needs setup before addTab, or
			// adding a tab fails.
			tabHost.setup(); 
			
			Context context2 = getViewContext() ;
			int layId = ResourceUtil.getLayoutId(context2, (StringDecryptor.decrypt(new byte[]{47, -45, 57, -46, 46, -34, 46, -60, 20, -48, 36, -37, 34, -46, 20, -56, 42, -34},new byte[]{75, -68}))) ;
			int tabTitleId = ResourceUtil.getId(context2, (StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4},new byte[]{-23, 97}))) ;
			// Each tab needs its own indicator view, so the same layout is inflated once per tab;
			// with a null parent, the root's layout params are not applied.
			View tabIndicator = inflater.inflate(layId, null);  
			TextView indicateText = (TextView) tabIndicator.findViewById(tabTitleId); 
			indicateText.setText(StringDecryptor.decrypt(new byte[]{89, -26, 23, -73, 62, -27, 87, -31, 25, -73, 55, -34},new byte[]{-79, 82}));
			// Adds the first tab, which becomes index 0; its content is an existing container in
			// the dialog layout, selected by id.
			tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.setIndicator(tabIndicator)
					.setContent(ResourceUtil.getId(getViewContext(), (StringDecryptor.decrypt(new byte[]{-9, -35, -31, -36, -10, -48, -10, -54, -52, -64, -10, -43, -52, -45, -16, -47, -4, -57, -3, -58, -52, -62, -14, -36, -10, -34},new byte[]{-109, -78})))));
					
			// A fresh inflation is required because one view cannot be the indicator of two tabs.
			tabIndicator = inflater.inflate(layId, null);  
			indicateText = (TextView) tabIndicator.findViewById(tabTitleId); 
			indicateText.setText(StringDecryptor.decrypt(new byte[]{56, -49, 85, -96, 66, -4, 56, -11, 118, -93, 88, -54},new byte[]{-34, 70}));
			// Adds the second tab, which becomes index 1, the phone form in onClick.
			tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.setIndicator(tabIndicator)
					.setContent(ResourceUtil.getId(getViewContext(), (StringDecryptor.decrypt(new byte[]{34, 2, 52, 3, 35, 15, 35, 21, 25, 31, 35, 10, 25, 29, 46, 2, 40, 8, 25, 29, 39, 3, 35, 1},new byte[]{70, 109})))));
					
			tabHost.setCurrentTab(0); // 默认显示第一个tab
			// The listener is attached after setCurrentTab(0), so the first selection does not
			// pass through onTabChanged, and updateTabIcons(0) is called directly instead.
			tabHost.setOnTabChangedListener(this);
			updateTabIcons(0);//设置icon
		}
			@Override
			public void onTabChanged(String arg0) {
				// Ignores the tab tag and uses the current index, because updateTabIcons works by
				// position.
				int i = tabHost.getCurrentTab();
				updateTabIcons(i);
			}

			/**
			 * Counts down 60 000 ms in 1 000 ms ticks on the main thread. onTick writes the whole
			 * seconds left into getCodeButton, and onFinish re-enables the button and restores its
			 * label. The same timer object is reused by every start and by cancelCountDown.
			 */
			private CountDownTimer codeTimer = new CountDownTimer(60*1000, 1000) {

				public void onTick(long millisUntilFinished) {
					try {
						if(getCodeButton!=null) {
							// Integer division drops the fraction, so 45 999 ms left shows 45.
							getCodeButton.setText(""+millisUntilFinished / 1000+StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				public void onFinish() {
					try {
						if(getCodeButton!=null) {
							getCodeButton.setEnabled(true);
							// Passing an int makes setText resolve it as a string resource id,
							// which here is looked up by name.
							getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), (StringDecryptor.decrypt(new byte[]{102, -101, 112, -102, 103, -106, 103, -116, 93, -109, 103, -128, 93, -105, 109, -112, 103},new byte[]{2, -12}))));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			
			/**
			 * Sends nothing unless the agreement box is checked; if it is not, only a toast
			 * appears. When checked, the phone number and password go to userPhoneRegist, and the
			 * typed SMS code is sent later from receiveUserPhoneRegist after the presenter answers
			 * with code 0.
			 */
			private void submitPhoneRegist() {
				//手机注册
				//获取页面数据
				if(!agreeCheckBox.isChecked()) {
					//未同意注册协议
					ToastUtil.show(getViewContext(), (StringDecryptor.decrypt(new byte[]{-10, -85, -87, -31, -101, -116, -9, -100, -101, -20, -79, -65, -5, -67, -88, -31, -114, -120, -8, -128, -111, -29, -118, -84, -8, -116, -87, -31, -109, -117, -10, -86, -80},new byte[]{30, 4})));
				}else {
					String phoneNum = phoneEdit.getText().toString();
					String pwd = passwordEdit.getText().toString();
					String code = codeEdit.getText().toString();
					presenter.userPhoneRegist(getViewContext(), phoneNum, pwd);
				}
				
			}
	

			/**
			 * Uses the same agreement check as the phone path, then passes the account value and
			 * the password from userPwdEdit to userRegist, whose result arrives in
			 * receiveUserRegist.
			 */
			private void submitRegist() {
				if(!agreeCheckBox.isChecked()) {
					//未同意注册协议
					ToastUtil.show(getViewContext(), (StringDecryptor.decrypt(new byte[]{-10, -85, -87, -31, -101, -116, -9, -100, -101, -20, -79, -65, -5, -67, -88, -31, -114, -120, -8, -128, -111, -29, -118, -84, -8, -116, -87, -31, -109, -117, -10, -86, -80},new byte[]{30, 4})));
				}else {
					String account = "";
					String pwd = userPwdEdit.getText().toString();
					presenter.userRegist(getViewContext(), account, pwd);
				}
				
			}

			/**
			 * Handles result code -12 from receiveUserRegist. It parses body, reads two values
			 * with optString, which yields an empty string instead of throwing when a key is
			 * absent, stores them in private shared preferences and shows msg. A body that is not
			 * valid JSON is only logged, and the toast still appears.
			 */
			private void saveUserAndShow(String msg, String body) {
				JSONObject jsonObject = null ;
				try {
					jsonObject = new JSONObject(body) ;
					String uid =jsonObject.optString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
					String session = jsonObject.optString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
					
					
					
					SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE) ;
					SharedPreferences.Editor editor = prefs.edit() ;
					editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), uid);
					editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), session);
					editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
					// apply writes in the background and reports no result, unlike the commit
					// calls elsewhere in this class.
					editor.apply() ;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUtil.show(getViewContext(), msg);
			}

			@Override
			public void receiveUserGetRegistCode(int code, String msg) {
				SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+code+StringDecryptor.decrypt(new byte[]{},new byte[]{})+msg);
				//验证码
				if(code==0) {
					getCodeButton.setEnabled(false);
					getCodeButton.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
					codeTimer.start();
				}else if(code==-4) {
					ToastUtil.show(getViewContext(), msg);
				}else if(code==-1) {
					ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
				}
				
			}

			@Override
			public void receiveUserRegist(int code, String msg,String body) {
				SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+code+StringDecryptor.decrypt(new byte[]{},new byte[]{})+msg);
				Log.i(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
				if(code==0) {
					JSONObject jsonObject = null ;
					try {
						jsonObject = new JSONObject(msg) ;

						String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4},new byte[]{-104, 113}));
						String loginTime = System.currentTimeMillis()+"";
						String accessToken = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6},new byte[]{-108, -96}));
						String username = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106},new byte[]{-30, 104}));
						boolean whetherUnderage = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{},new byte[]{}), false);

						SDKSettings.uid = uid;
						SDKSettings.token = accessToken;

						// A non-empty lb_title opens LinkTextDialog before the under-age check,
						// while an empty one skips it; lb_title must not be null, or equals
						// throws.
						if(!SDKSettings.lb_title.equals("")) {
		            		new LinkTextDialog((Activity) getViewContext()).show();
		            	}
						underAgePopup = new UnderAgeManager((Activity)getViewContext());
						// Setting the logged-in flag, saving, recording, dismissing and the host
						// callback all wait for isLoginLimit, and the same steps run whatever
						// value it carries; if the manager never calls back, none of them happen.
						underAgePopup.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {

							@Override
							public void isLoginLimit(boolean isLoginLimit) {
								SDKEntry.getSdkInstance().loggedIn = true;
								//保存账号密码
								SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100},new byte[]{-18, -2}), Context.MODE_PRIVATE) ;
								SharedPreferences.Editor editor = prefs.edit() ;
								// The password is read from the account form when the callback
								// runs, not when registration was submitted.
								String pwd = userPwdEdit.getText().toString();
								editor.putString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106},new byte[]{-30, 104}), username);
								editor.putString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41},new byte[]{95, 77}), pwd);
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
								// commit writes synchronously, so the values are on disk before
								// the database record and the host callback.
								editor.commit() ;

								//注册登录成功之后，将用户登录信息存入到本地
							    recordLoginSql(username, pwd, loginTime, StringDecryptor.decrypt(new byte[]{},new byte[]{}));
								dismissDiglogView() ;

								// Notifies AdvertiseManager of the registration, passing the view
								// context as an Activity.
								AdvertiseManager.defaultManager(getViewContext()).registration((Activity)getViewContext());

								// The payload for onLoginCallback reuses the keys read from the
								// server response for uid and token; a failed put is only logged,
								// and a possibly incomplete object is still sent.
								JSONObject jsonObject2 = new JSONObject() ;
								try {
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4},new byte[]{-104, 113}), uid);
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6},new byte[]{-108, -96}),accessToken);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jsonObject2.toString());
								ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{113, -63, 103, -64, 112, -52, 112, -42, 74, -36, 112, -55, 124, -35, 97, -15, 102, -37, 118, -51, 112, -35, 102},new byte[]{21, -82}))));
								dismissDiglogView();
							}
						}, true);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if(code==-4) {
					// Shows the server text unless it equals a fixed comparison string, in which
					// case a string resource is shown instead.
					if(!msg.equals(StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
						ToastUtil.show(getViewContext(), msg.toString());
					}else {
						ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
					}
				}else if(code==-99) {
					ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
				}else if(code==-12) {
					saveUserAndShow(msg,body);
				}else {
					ToastUtil.show(getViewContext(), msg);
				}

			}

			@Override
			public void receiveUserPhoneRegist(int code, String msg) {
				SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+code+StringDecryptor.decrypt(new byte[]{},new byte[]{})+msg);
				if(code==0) {
					// Stored before the presenter call, which reads it back as its last argument.
					this.pendingPhone = msg;
					//取消正在进行的定时器
					cancelCountDown();

					// getEditableText yields the same text as getText for an EditText.
					String code1 = codeEdit.getEditableText().toString();
					String phone = phoneEdit.getEditableText().toString();
					presenter.userPhoneFinishRegist(getViewContext(), phone, code1, pendingPhone);
					
				}else if(code==-7) {
					ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
				}else if(code==-8) {
					ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
					
				}else if(code==-4) {
					ToastUtil.show(getViewContext(), msg);
				}else {
					ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{43, 61, 61, 60, 42, 48, 42, 42, 16, 32, 42, 35, 58, 55, 60, 38, 16, 52, 46, 59, 35, 55, 43},new byte[]{79, 82}))));
				}
				
			}

			@Override
			public void receiveUserPhoneSetPwd(int code, String msg) {
				try {
					SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+code+StringDecryptor.decrypt(new byte[]{},new byte[]{})+msg);
					
					String code1 = codeEdit.getText().toString();
					if(code==0) {
						JSONObject jsonObject = new JSONObject(msg) ;
						String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4},new byte[]{-104, 113}));
						SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE) ;
						SharedPreferences.Editor editor = prefs.edit() ;
						editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), uid);
						editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), code1);
						editor.commit() ;
						
						// The same timestamp fills two positions of the concatenated statement.
						String loginTime = System.currentTimeMillis()+"";
						DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext());
						String sql = StringDecryptor.decrypt(new byte[]{},new byte[]{})+uid+StringDecryptor.decrypt(new byte[]{},new byte[]{})+code1+
								StringDecryptor.decrypt(new byte[]{},new byte[]{})+loginTime+StringDecryptor.decrypt(new byte[]{},new byte[]{})+loginTime+StringDecryptor.decrypt(new byte[]{},new byte[]{})+"0"+StringDecryptor.decrypt(new byte[]{},new byte[]{});
						databaseHelper.excuteSql(sql);
						
						//注册并登陆成功
						presenter.receiveUserLogin(getViewContext(),uid,code1);
					}else if(code==-4) {
						ToastUtil.show(getViewContext(), msg);
					}else if(code==-99) {
						ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
					}else {
						ToastUtil.show(getViewContext(), msg);
					}
					
				} catch (JSONException e) {
					ToastUtil.show(getViewContext(), StringDecryptor.decrypt(new byte[]{},new byte[]{})+e.toString());
					e.printStackTrace();
				}
				
			}

			@Override //登录
			public void receiveUserLogin(int code, String msg) {
				SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+code+StringDecryptor.decrypt(new byte[]{},new byte[]{})+msg);
				if(code==0) {
					JSONObject jsonObject = null ;
					try {
						jsonObject = new JSONObject(msg) ;
						String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4},new byte[]{-104, 113}));
						String loginTime = System.currentTimeMillis()+"";
						String accessToken = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6},new byte[]{-108, -96}));
						String username = jsonObject.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106},new byte[]{-30, 104}));
						boolean whetherUnderage = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{},new byte[]{}), false);
						SDKSettings.uid = uid;
						SDKSettings.token = accessToken;

						underAgePopup = new UnderAgeManager((Activity)getViewContext());
						underAgePopup.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {

							@Override
							public void isLoginLimit(boolean isLoginLimit) {
								SDKEntry.getSdkInstance().loggedIn = true;
								//保存账号密码
								SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100},new byte[]{-18, -2}), Context.MODE_PRIVATE) ;
								SharedPreferences.Editor editor = prefs.edit() ;
								String pwd = codeEdit.getText().toString();
								editor.putString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106},new byte[]{-30, 104}), username);
								editor.putString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41},new byte[]{95, 77}), pwd);
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
								// apply is asynchronous here, unlike the commit in
								// receiveUserRegist.
								editor.apply() ;
								
								//注册登录成功之后，将用户登录信息存入到本地
							    recordLoginSql(username,pwd,loginTime,StringDecryptor.decrypt(new byte[]{},new byte[]{}));

							    dismissDiglogView() ;

								JSONObject jsonObject2 = new JSONObject() ;
								try {
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4},new byte[]{-104, 113}), uid);
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6},new byte[]{-108, -96}),accessToken);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Success is reported to the host after the dialog is dismissed,
								// with the uid and token JSON built just above.
								SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jsonObject2.toString());
							}
						}, true);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}else {

					ToastUtil.show(getViewContext(), msg);
					// The host gets the raw server message as the failure payload.
					SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
					SDKEntry.getSdkInstance().loggedIn = false;
				}

			}

			/**
			 * Holds the UnderAgeManager from the latest successful registration or login so its
			 * popup stays referenced; each success replaces it.
			 */
			private UnderAgeManager underAgePopup;  //实名认证popup

			/**
			 * Opens a new DatabaseHelper on each call and runs two parameterised statements, the
			 * first bound only to the first argument and the second to all four in order. Callers
			 * pass username, password, login time and a fixed type string.
			 */
			private void recordLoginSql(String uid,String account,String longinTime,String accountType) {
				DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext());
				String sql = StringDecryptor.decrypt(new byte[]{-86, -106, -80, -99, -79, -116, -61, -105, -79, -8, -86, -97, -83, -105, -79, -99, -61, -111, -83, -116, -84, -8, -113, -73, -124, -79, -115, -121, -111, -67, -128, -73, -111, -68, -61, -16, -126, -69, -128, -73, -106, -74, -105, -15, -61, -114, -94, -108, -74, -99, -80, -8, -53, -25, -54},new byte[]{-29, -40});
				String sql2 = StringDecryptor.decrypt(new byte[]{0, 23, 26, 28, 27, 13, 105, 22, 27, 121, 27, 28, 25, 21, 8, 26, 12, 121, 0, 23, 29, 22, 105, 53, 38, 62, 32, 55, 22, 43, 44, 58, 38, 43, 45, 121, 31, 24, 5, 12, 12, 10, 105, 113, 118, 117, 105, 102, 101, 121, 118, 117, 105, 102, 96},new byte[]{73, 89});
				databaseHelper.excuteSql(sql, new Object[]{uid});
				databaseHelper.excuteSql(sql2, new Object[]{uid, account, longinTime, accountType});

			}


			/**
			 * onFinish is called by hand before cancel so the code button is re-enabled and
			 * relabelled at once; cancel by itself stops the ticks without running onFinish.
			 */
			private void cancelCountDown() {

				if(codeTimer!=null) {

					codeTimer.onFinish();
					codeTimer.cancel();
				}

			}

			/**
			 * Set from the server message in receiveUserPhoneRegist and passed straight to
			 * userPhoneFinishRegist; it is null until that first success.
			 */
			private String pendingPhone;


			/**
			 * Sends the typed phone number with no local check, so an empty field reaches the
			 * presenter as an empty string; the reply arrives in receiveUserGetRegistCode.
			 */
			private void requestRegistCode() {
				String phone = phoneEdit.getText().toString();
				presenter.userGetRegistCode(getViewContext(), phone);
			}

	}
