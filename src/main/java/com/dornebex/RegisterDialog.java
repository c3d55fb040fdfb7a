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

public class RegisterDialog extends BaseDialog<UserView, UserPresenter> implements UserView , View.OnClickListener , TabHost.OnTabChangeListener{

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
		Context context2 = getViewContext() ;
		phoneEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		codeEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		userPwdEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		agreeCheckBox = (CheckBox) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		submitButton = (Button) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		getCodeButton = (TextView) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		passwordEdit = (EditText) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		closeButton = (ImageButton) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		backButton = (ImageButton) b1.getView(ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
		
		TextView understandtextview = (TextView) b1.findViewById(ResourceUtil.getId(context2, (StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		
		SpannableStringBuilder style1=new SpannableStringBuilder(StringDecryptor.decrypt(new byte[]{},new byte[]{}));  
		style1.setSpan(new ForegroundColorSpan(Color.BLACK),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色  
		style1.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt(new byte[]{},new byte[]{}))),2,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字的颜色  
       
		// 设置下划线
		style1.setSpan(new UnderlineSpan(),2, 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		understandtextview.setText(style1);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		this.setCancelable(false);
		initTabs(b1);
	}

	@Override
	protected int getLayoutResId() {
		Context context2 = getViewContext() ;
		int res = ResourceUtil.getLayoutId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{})) ;
		return res ;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId() ;
		Context context2 = getViewContext() ;
		int getCodeButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{})) ;
		int submitButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{})) ;
		int forgetPwdButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{})) ;
		int backButtonId = ResourceUtil.getId(context2,StringDecryptor.decrypt(new byte[]{},new byte[]{})) ;
		
		if(id == submitButtonId) {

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
			DialogViewManager.getInstance().startDialogView(getViewContext(), ForgetPwdDialog.class) ;
			dismissDiglogView() ;
		}
	}

	/**
	 * 更新tab选中状态
	 */
	private void updateTabIcons(int i) {
		TabWidget widget = tabHost.getTabWidget();  
		int count = widget.getChildCount();  
		for (int index = 0; index < count; index++) {  
			View v = widget.getChildAt(index);  
			ImageView iconImageView = (ImageView) v.findViewById(ResourceUtil.getId(getViewContext(),(StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
			iconImageView.setVisibility(i==index?View.VISIBLE:View.INVISIBLE);
			TextView titleTextView = (TextView) v.findViewById(ResourceUtil.getId(getViewContext(),(StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
			titleTextView.setTextColor(Color.parseColor(i==index?StringDecryptor.decrypt(new byte[]{},new byte[]{}):StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		}
	}
		/**
		 * 初始化tab
		 */
		private void initTabs(ViewFinder b1) {
			LayoutInflater inflater = ((Activity) getViewContext()).getLayoutInflater();  
			tabHost = (TabHost) b1.getView(android.R.id.tabhost);  
			tabHost.setup(); 
			
			Context context2 = getViewContext() ;
			int layId = ResourceUtil.getLayoutId(context2, (StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
			int tabTitleId = ResourceUtil.getId(context2, (StringDecryptor.decrypt(new byte[]{},new byte[]{}))) ;
			View tabIndicator = inflater.inflate(layId, null);  
			TextView indicateText = (TextView) tabIndicator.findViewById(tabTitleId); 
			indicateText.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
			tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.setIndicator(tabIndicator)
					.setContent(ResourceUtil.getId(getViewContext(), (StringDecryptor.decrypt(new byte[]{},new byte[]{})))));
					
			tabIndicator = inflater.inflate(layId, null);  
			indicateText = (TextView) tabIndicator.findViewById(tabTitleId); 
			indicateText.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
			tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.setIndicator(tabIndicator)
					.setContent(ResourceUtil.getId(getViewContext(), (StringDecryptor.decrypt(new byte[]{},new byte[]{})))));
					
			tabHost.setCurrentTab(0); // 默认显示第一个tab
			tabHost.setOnTabChangedListener(this);
			updateTabIcons(0);//设置icon
		}
			@Override
			public void onTabChanged(String arg0) {
				int i = tabHost.getCurrentTab();
				updateTabIcons(i);
			}

			private CountDownTimer codeTimer = new CountDownTimer(60*1000, 1000) {

				public void onTick(long millisUntilFinished) {
					try {
						if(getCodeButton!=null) {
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
							getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), (StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			
			private void submitPhoneRegist() {
				//手机注册
				//获取页面数据
				if(!agreeCheckBox.isChecked()) {
					//未同意注册协议
					ToastUtil.show(getViewContext(), (StringDecryptor.decrypt(new byte[]{},new byte[]{})));
				}else {
					String phoneNum = phoneEdit.getText().toString();
					String pwd = passwordEdit.getText().toString();
					String code = codeEdit.getText().toString();
					presenter.userPhoneRegist(getViewContext(), phoneNum, pwd);
				}
				
			}
	

			private void submitRegist() {
				if(!agreeCheckBox.isChecked()) {
					//未同意注册协议
					ToastUtil.show(getViewContext(), (StringDecryptor.decrypt(new byte[]{},new byte[]{})));
				}else {
					String account = "";
					String pwd = userPwdEdit.getText().toString();
					presenter.userRegist(getViewContext(), account, pwd);
				}
				
			}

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

						String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						String loginTime = System.currentTimeMillis()+"";
						String accessToken = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						String username = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						boolean whetherUnderage = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{},new byte[]{}), false);

						SDKSettings.uid = uid;
						SDKSettings.token = accessToken;

						if(!SDKSettings.lb_title.equals("")) {
		            		new LinkTextDialog((Activity) getViewContext()).show();
		            	}
						underAgePopup = new UnderAgeManager((Activity)getViewContext());
						underAgePopup.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {

							@Override
							public void isLoginLimit(boolean isLoginLimit) {
								SDKEntry.getSdkInstance().loggedIn = true;
								//保存账号密码
								SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE) ;
								SharedPreferences.Editor editor = prefs.edit() ;
								String pwd = userPwdEdit.getText().toString();
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), username);
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), pwd);
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
								editor.commit() ;

								//注册登录成功之后，将用户登录信息存入到本地
							    recordLoginSql(username, pwd, loginTime, StringDecryptor.decrypt(new byte[]{},new byte[]{}));
								dismissDiglogView() ;

								AdvertiseManager.defaultManager(getViewContext()).registration((Activity)getViewContext());

								JSONObject jsonObject2 = new JSONObject() ;
								try {
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}), uid);
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}),accessToken);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jsonObject2.toString());
								ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
								dismissDiglogView();
							}
						}, true);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if(code==-4) {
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
					this.pendingPhone = msg;
					//取消正在进行的定时器
					cancelCountDown();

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
					ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
				}
				
			}

			@Override
			public void receiveUserPhoneSetPwd(int code, String msg) {
				try {
					SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+code+StringDecryptor.decrypt(new byte[]{},new byte[]{})+msg);
					
					String code1 = codeEdit.getText().toString();
					if(code==0) {
						JSONObject jsonObject = new JSONObject(msg) ;
						String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE) ;
						SharedPreferences.Editor editor = prefs.edit() ;
						editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), uid);
						editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), code1);
						editor.commit() ;
						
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
						String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						String loginTime = System.currentTimeMillis()+"";
						String accessToken = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						String username = jsonObject.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
						boolean whetherUnderage = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{},new byte[]{}), false);

						underAgePopup = new UnderAgeManager((Activity)getViewContext());
						underAgePopup.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {

							@Override
							public void isLoginLimit(boolean isLoginLimit) {
								SDKEntry.getSdkInstance().loggedIn = true;
								//保存账号密码
								SharedPreferences prefs = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE) ;
								SharedPreferences.Editor editor = prefs.edit() ;
								String pwd = codeEdit.getText().toString();
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), username);
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), pwd);
								editor.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}), StringDecryptor.decrypt(new byte[]{},new byte[]{}));
								editor.apply() ;
								
								//注册登录成功之后，将用户登录信息存入到本地
							    recordLoginSql(username,pwd,loginTime,StringDecryptor.decrypt(new byte[]{},new byte[]{}));

							    dismissDiglogView() ;

								JSONObject jsonObject2 = new JSONObject() ;
								try {
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}), uid);
									jsonObject2.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}),accessToken);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jsonObject2.toString());
							}
						}, true);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}else {

					ToastUtil.show(getViewContext(), msg);
					SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
					SDKEntry.getSdkInstance().loggedIn = false;
				}

			}

			private UnderAgeManager underAgePopup;  //实名认证popup

			private void recordLoginSql(String uid,String account,String longinTime,String accountType) {
				DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext());
				String sql = StringDecryptor.decrypt(new byte[]{},new byte[]{})+uid+StringDecryptor.decrypt(new byte[]{},new byte[]{});
				String sql2 = StringDecryptor.decrypt(new byte[]{},new byte[]{})+uid+StringDecryptor.decrypt(new byte[]{},new byte[]{})+account+StringDecryptor.decrypt(new byte[]{},new byte[]{})+longinTime+StringDecryptor.decrypt(new byte[]{},new byte[]{})+accountType+StringDecryptor.decrypt(new byte[]{},new byte[]{});
				databaseHelper.excuteSql(sql);
				databaseHelper.excuteSql(sql2);

			}


			private void cancelCountDown() {

				if(codeTimer!=null) {

					codeTimer.onFinish();
					codeTimer.cancel();
				}

			}

			private String pendingPhone;


			private void requestRegistCode() {
				String phone = phoneEdit.getText().toString();
				presenter.userGetRegistCode(getViewContext(), phone);
			}

	}
