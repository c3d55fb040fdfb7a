package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ForgetPwdDialog extends BaseDialog<LoginView, LoginPresenter> implements LoginView, View.OnClickListener, TabHost.OnTabChangeListener{

	private EditText accountInput, passwordInput, phoneInput, codeInput;
	private TextView verifyCodeButton;
	private TabHost tabHost;

	private final String accountTabTag = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
	private final String phoneTabTag = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
	
	private AdvertiseManager advertiseManager = null;
	
	private UnderAgeManager underAgeManager;

	public ForgetPwdDialog(Context context) {
		
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
	}
	
	private void highlightTab(int index) {
		TabWidget tabWidget = tabHost.getTabWidget();
		int count = tabWidget.getChildCount();
		for(int i = 0; i < count; i++){
			View view = tabWidget.getChildAt(i);
			ImageView tabNavImageView = (ImageView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			tabNavImageView.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
			TextView tabTitleTextView = (TextView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			tabTitleTextView.setTextColor(Color.parseColor(index == i ? StringDecryptor.decrypt(new byte[]{}, new byte[]{}) : StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		}
	}
	
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			try{
				if(verifyCodeButton != null){
					verifyCodeButton.setText(millisUntilFinished / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try{
				if(verifyCodeButton != null){
					verifyCodeButton.setEnabled(true);
					verifyCodeButton.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private void recordLogin(String userAccount, String password, String loginTime, String loginType){
		DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext()); 
        String createUser = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + userAccount + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String insertData = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + userAccount + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + password + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + loginTime + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + loginType + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        databaseHelper.excuteSql(createUser);
        databaseHelper.excuteSql(insertData);
	}

	private void setupTabs(ViewFinder viewFinder) {
		final LayoutInflater inflater = ((Activity) getViewContext()).getLayoutInflater();
		tabHost = (TabHost) viewFinder.getView(android.R.id.tabhost);
		tabHost.setup();
		View accountTabView = inflater.inflate(ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
		TextView tabTitleTextView = (TextView) accountTabView.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		tabTitleTextView.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		tabHost.addTab(tabHost.newTabSpec(accountTabTag).setIndicator(accountTabView).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
		View phoneTabView = inflater.inflate(ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
		tabTitleTextView = (TextView) phoneTabView.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		tabTitleTextView.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		tabHost.addTab(tabHost.newTabSpec(phoneTabTag).setIndicator(phoneTabView).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		highlightTab(0);
		setCancelable(false);
	}
	
	private void requestVerifyCode(){
		
		String phoneNumber = phoneInput.getText().toString();
		presenter.getVerifyCode(getViewContext(), phoneNumber);
	}
	
	private void loginWithAccount(){
		
		String userAccount = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
		presenter.userLogin(getViewContext(), userAccount, password);
	}
	
	private void loginWithPhone(){
		
		String phoneNumber = phoneInput.getText().toString();
		String verifyCode = codeInput.getText().toString();
		presenter.mobileLogin(getViewContext(), phoneNumber, verifyCode);
	}

	@Override
	protected LoginPresenter createPresenter() {

		return new LoginPresenter();
	}
	
	@Override
	protected void initViews(ViewFinder viewFinder) {

		Button loginButton = (Button) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		loginButton.setOnClickListener(this);
		
		verifyCodeButton = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		verifyCodeButton.setOnClickListener(this);

        accountInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), accountTabTag));
        passwordInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phoneInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), phoneTabTag));
        codeInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        
        SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0);
        phoneInput.setText(sharedPreferences.getString(phoneTabTag, ""));
        String ac = sharedPreferences.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
        accountInput.setText(ac);
        String pwd = sharedPreferences.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
        passwordInput.setText(pwd);
        
        TextView serviceAgreement = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        serviceAgreement.setOnClickListener(this);
        SpannableString spanableString = new SpannableString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        spanableString.setSpan(new UnderlineSpan(), 0, spanableString.length(), 0);
        serviceAgreement.setText(spanableString);
        serviceAgreement.setOnClickListener(this);

        TextView registerTextView = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        registerTextView.setOnClickListener(this);
        
        setupTabs(viewFinder);
	}

	@Override
	protected int getLayoutResId() {

		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
        if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			if(tabHost.getCurrentTab() == 0){
				loginWithAccount();
			}
			else{
				loginWithPhone();
			}
        }
        else if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
        	requestVerifyCode();
        }
        else if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
        	DialogViewManager.getInstance().startDialogView(getViewContext(), RegisterDialog.class);
        	dismissDiglogView();
        }
        else if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
        	DialogViewManager.getInstance().startDialogView(getViewContext(), PasswordDialog.class);
        	dismissDiglogView();
        }
	}

	@Override
	public void onTabChanged(String tabTag) {
		int position = tabHost.getCurrentTab();
		highlightTab(position);
	}
	
	@Override
	public void receiveMobileLogin(int code, String msg) {
		if (code == 0) {
			try {
				JSONObject obj = new JSONObject(msg);
				final String uid = obj.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));// 用户ID
				final String finalLoginTime = System.currentTimeMillis() + "";
				final String token = obj.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				final String phoneNumber = obj.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				boolean isFirstLogin = obj.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

				SDKSettings.uid = uid;
				SDKSettings.token = token;
				
				underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
				underAgeManager.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
					@Override
					public void isLoginLimit(boolean underAge) {
						SDKEntry.getSdkInstance().loggedIn = true;
						
						//保存登录信息
                        SharedPreferences.Editor sharedPreferencesEditor = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0).edit();
                        String userPassword = passwordInput.getText().toString();
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), phoneInput.getText().toString());
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        sharedPreferencesEditor.commit();
                        
                        //保存登录记录
                        recordLogin(phoneNumber, userPassword, finalLoginTime, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        
                        dismissDiglogView();
                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext());
                        
                        JSONObject resultObj = new JSONObject();
						try {
							resultObj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
							resultObj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        
						SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, resultObj.toString());
					}
				}, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			ToastUtil.show(getViewContext(), msg);
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
			SDKEntry.getSdkInstance().loggedIn = false;
		}
	}

	@Override
	public void receiveUserLogin(int code, String msg) {
		SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
		if (code == 0) {
			try {
				JSONObject obj = new JSONObject(msg);
				String uid = obj.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));// 用户ID
				final String finalLoginTime = System.currentTimeMillis() + "";
				final String token = obj.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				final String account = obj.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				boolean isFirstLogin = obj.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

				SDKSettings.uid = uid;
				SDKSettings.token = token;
				underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
				underAgeManager.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
					@Override
					public void isLoginLimit(boolean underAge) {
						SDKEntry.getSdkInstance().loggedIn = true;
						
						//保存登录信息
                        SharedPreferences.Editor sharedPreferencesEditor = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0).edit();
                        String userAccount = account;
                        String userPassword = passwordInput.getText().toString();
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), userAccount);
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), userPassword);
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        sharedPreferencesEditor.apply();
                        
                        //保存登录记录
                        recordLogin(userAccount, userPassword, finalLoginTime, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        
                        dismissDiglogView();
                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext());
                        
                        JSONObject obj = new JSONObject();
						try {
							obj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
							obj.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        
						SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, obj.toString());
					}
				}, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			ToastUtil.show(getViewContext(), msg);
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
			SDKEntry.getSdkInstance().loggedIn = false;
		}
	}

	@Override
	public void receiveVerifyCode(int code, String msg) {
		if (code == 0) {
			verifyCodeButton.setEnabled(false);
			verifyCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			countDownTimer.start();
		}
		else{
			ToastUtil.show(getViewContext(), msg);
			SDKEntry.getSdkInstance().loggedIn = false;
		}
	}
}
