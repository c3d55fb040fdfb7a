/*
 * Runs a login dialog with two tabs: one signs in with account and password, the other with a
 * phone number and a verification code, and both share one login button whose action depends on
 * the current tab. Clicks go to LoginPresenter, which reports back through receiveUserLogin,
 * receiveMobileLogin and receiveVerifyCode. On success the uid and token are stored in
 * SDKSettings, and UnderAgeManager's callback must fire before credentials are saved to
 * SharedPreferences, a history row is written through DatabaseHelper, the dialog closes,
 * AdvertiseManager is told and the SDK login callback runs. initViews must run before any click or
 * result, since it fills the view fields and builds the tabs.
 */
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

/**
 * The dialog is the view for its own LoginPresenter, so presenter results arrive through the
 * LoginView methods. It is also the click listener for its buttons and the change listener for its
 * TabHost.
 */
public class ForgetPwdDialog extends BaseDialog<LoginView, LoginPresenter> implements LoginView, View.OnClickListener, TabHost.OnTabChangeListener{

	/**
	 * initViews fills these fields. The account pair feeds loginWithAccount, and the phone pair
	 * feeds loginWithPhone and requestVerifyCode.
	 */
	private EditText accountInput, passwordInput, phoneInput, codeInput;
	/**
	 * Held as a TextView but used as the code-request button: receiveVerifyCode disables it and
	 * the countdown's onFinish enables it again.
	 */
	private TextView verifyCodeButton;
	private TabHost tabHost;

	/**
	 * Tag of the first tab. initViews also uses this same string as the resource name of the
	 * account input, so changing it changes both lookups.
	 */
	private final String accountTabTag = StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104});
	/**
	 * Tag of the second tab. initViews reuses it as the phone input's resource name and as the
	 * SharedPreferences key whose saved value fills that input.
	 */
	private final String phoneTabTag = StringDecryptor.decrypt(new byte[]{-121, -52, -104, -54, -110}, new byte[]{-9, -92});
	
	/**
	 * Created only after a successful login, inside the under-age callback.
	 */
	private AdvertiseManager advertiseManager = null;
	
	/**
	 * Fetched on each successful login from UnderAgeManager.getInstance, using this dialog's
	 * Activity.
	 */
	private UnderAgeManager underAgeManager;

	public ForgetPwdDialog(Context context) {
		
		// The theme is looked up by name through ResourceUtil when the dialog is built, so that
		// style must exist in the host app's resources.
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{112, -81, 102, -82, 113, -94, 113, -72, 75, -92, 125, -95, 120, -81, 115}, new byte[]{20, -64})));
	}
	
	/**
	 * Marks the tab at index as selected. For every indicator, the nav image shows only on the
	 * matching child, and the title colour switches between two values. INVISIBLE rather than GONE
	 * keeps each indicator's size fixed. Example: index 1 with two tabs hides child 0's image and
	 * shows child 1's.
	 */
	private void highlightTab(int index) {
		TabWidget tabWidget = tabHost.getTabWidget();
		int count = tabWidget.getChildCount();
		for(int i = 0; i < count; i++){
			View view = tabWidget.getChildAt(i);
			// setupTabs inflates every indicator from the same layout, so the same ids resolve
			// inside each child.
			ImageView tabNavImageView = (ImageView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{95, 106, 73, 107, 94, 103, 94, 125, 100, 113, 90, 103, 100, 107, 90, 115}, new byte[]{59, 5})));
			tabNavImageView.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
			TextView tabTitleTextView = (TextView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4}, new byte[]{-23, 97})));
			tabTitleTextView.setTextColor(Color.parseColor(index == i ? StringDecryptor.decrypt(new byte[]{-95, 51, -60, 77, -61, 69, -78}, new byte[]{-126, 117}) : StringDecryptor.decrypt(new byte[]{-68, -86, -90, -86, -90, -86, -90}, new byte[]{-97, -109})));
		}
	}
	
	/**
	 * Runs for 60 seconds with a one-second interval, and starts only when receiveVerifyCode gets
	 * a success code.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			try{
				if(verifyCodeButton != null){
					// Whole seconds left, by integer division: 59000 ms shows 59, while 58999 ms
					// shows 58.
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
					// Once the countdown ends, the button becomes clickable again and its text
					// returns to a string resource, so another code can be requested.
					verifyCodeButton.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{102, -101, 112, -102, 103, -106, 103, -116, 93, -109, 103, -128, 93, -105, 109, -112, 103}, new byte[]{2, -12})));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Writes a login history row with a new DatabaseHelper on each call. The first statement gets
	 * the account as its only bind argument. The second gets account, password, login time and
	 * login type, in that order.
	 */
	private void recordLogin(String userAccount, String password, String loginTime, String loginType){
		DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext()); 
        String createUser = StringDecryptor.decrypt(new byte[]{-86, -106, -80, -99, -79, -116, -61, -105, -79, -8, -86, -97, -83, -105, -79, -99, -61, -111, -83, -116, -84, -8, -113, -73, -124, -79, -115, -121, -111, -67, -128, -73, -111, -68, -61, -16, -126, -69, -128, -73, -106, -74, -105, -15, -61, -114, -94, -108, -74, -99, -80, -8, -53, -25, -54}, new byte[]{-29, -40});
        String insertData = StringDecryptor.decrypt(new byte[]{0, 23, 26, 28, 27, 13, 105, 22, 27, 121, 27, 28, 25, 21, 8, 26, 12, 121, 0, 23, 29, 22, 105, 53, 38, 62, 32, 55, 22, 43, 44, 58, 38, 43, 45, 121, 31, 24, 5, 12, 12, 10, 105, 113, 118, 117, 105, 102, 101, 121, 118, 117, 105, 102, 96}, new byte[]{73, 89});
        // Must run before the insert, which follows on the same helper.
        databaseHelper.excuteSql(createUser, new Object[]{userAccount});
        databaseHelper.excuteSql(insertData, new Object[]{userAccount, password, loginTime, loginType});
	}

	/**
	 * Builds the two tabs on the layout's android.R.id.tabhost. Each indicator is inflated from
	 * one shared layout and given its own title, and each tab's content is a view id inside the
	 * dialog layout. Index 0 is the account tab and index 1 the phone tab, which onClick relies
	 * on.
	 */
	private void setupTabs(ViewFinder viewFinder) {
		// Casts the view context to Activity, so the dialog must be created with an Activity
		// context.
		final LayoutInflater inflater = ((Activity) getViewContext()).getLayoutInflater();
		tabHost = (TabHost) viewFinder.getView(android.R.id.tabhost);
		// A TabHost found by id must have setup() called before addTab, or adding tabs fails.
		tabHost.setup();
		View accountTabView = inflater.inflate(ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{47, -45, 57, -46, 46, -34, 46, -60, 20, -48, 36, -37, 34, -46, 20, -56, 42, -34}, new byte[]{75, -68})), null);
		TextView tabTitleTextView = (TextView) accountTabView.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4}, new byte[]{-23, 97})));
		tabTitleTextView.setText(StringDecryptor.decrypt(new byte[]{7, 26, 73, 75, 96, 25, 8, 55, 84, 75, 82, 59}, new byte[]{-17, -82}));
		tabHost.addTab(tabHost.newTabSpec(accountTabTag).setIndicator(accountTabView).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-71, 65, -81, 64, -72, 76, -72, 86, -126, 79, -66, 77, -78, 91, -77, 90, -126, 94, -68, 64, -72, 66}, new byte[]{-35, 46}))));
		View phoneTabView = inflater.inflate(ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{47, -45, 57, -46, 46, -34, 46, -60, 20, -48, 36, -37, 34, -46, 20, -56, 42, -34}, new byte[]{75, -68})), null);
		tabTitleTextView = (TextView) phoneTabView.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4}, new byte[]{-23, 97})));
		tabTitleTextView.setText(StringDecryptor.decrypt(new byte[]{88, -97, 53, -16, 34, -84, 89, -113, 5, -13, 3, -125}, new byte[]{-66, 22}));
		tabHost.addTab(tabHost.newTabSpec(phoneTabTag).setIndicator(phoneTabView).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-48, -117, -58, -118, -47, -122, -47, -100, -21, -108, -36, -117, -38, -127, -21, -108, -43, -118, -47, -120}, new byte[]{-76, -28}))));

		// Tab 0 is selected and highlighted before the listener is registered, so the first
		// highlight is applied directly rather than through onTabChanged.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		highlightTab(0);
		// Back and outside taps do not close the dialog. It closes through the register or
		// agreement links, or after a successful login.
		setCancelable(false);
	}
	
	/**
	 * Sends whatever the phone field holds, even an empty string. No check is made here, and the
	 * result arrives in receiveVerifyCode.
	 */
	private void requestVerifyCode(){
		
		String phoneNumber = phoneInput.getText().toString();
		presenter.getVerifyCode(getViewContext(), phoneNumber);
	}
	
	/**
	 * Reads both fields exactly as typed, with no trimming. The result arrives in
	 * receiveUserLogin.
	 */
	private void loginWithAccount(){
		
		String userAccount = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
		presenter.userLogin(getViewContext(), userAccount, password);
	}
	
	/**
	 * The result of this request arrives in receiveMobileLogin.
	 */
	private void loginWithPhone(){
		
		String phoneNumber = phoneInput.getText().toString();
		String verifyCode = codeInput.getText().toString();
		presenter.mobileLogin(getViewContext(), phoneNumber, verifyCode);
	}

	/**
	 * Returns a new LoginPresenter on each call.
	 */
	@Override
	protected LoginPresenter createPresenter() {

		return new LoginPresenter();
	}
	
	/**
	 * Resolves every view by resource name through ResourceUtil, wires the clicks and refills the
	 * inputs from saved preferences. It then underlines the agreement text and builds the tabs
	 * last.
	 */
	@Override
	protected void initViews(ViewFinder viewFinder) {

		Button loginButton = (Button) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{52, 118, 34, 119, 53, 123, 53, 97, 15, 117, 63, 126, 57, 119, 15, 123, 37, 109, 36, 118, 62}, new byte[]{80, 25})));
		loginButton.setOnClickListener(this);
		
		verifyCodeButton = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{93, 54, 75, 55, 92, 59, 92, 33, 102, 62, 92, 45, 102, 58, 86, 61, 92, 6, 91, 44, 77, 45, 86, 55}, new byte[]{57, 89})));
		verifyCodeButton.setOnClickListener(this);

        accountInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), accountTabTag));
        passwordInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-100, -64, -118, -63, -99, -51, -99, -41, -89, -33, -103, -36, -117, -40, -105, -35, -100}, new byte[]{-8, -81})));
        phoneInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), phoneTabTag));
        codeInput = (EditText) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-123, -110, -109, -109, -124, -97, -124, -123, -66, -98, -114, -103, -124}, new byte[]{-31, -3})));
        
        // Mode 0 is Context.MODE_PRIVATE. Both success callbacks write to the same file name.
        SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100}, new byte[]{-18, -2}), 0);
        // The empty-string defaults leave the fields blank when nothing has been saved yet.
        phoneInput.setText(sharedPreferences.getString(phoneTabTag, ""));
        // This key is built from the same byte arrays as accountTabTag.
        String ac = sharedPreferences.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}), "");
        accountInput.setText(ac);
        String pwd = sharedPreferences.getString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41}, new byte[]{95, 77}), "");
        passwordInput.setText(pwd);
        
        TextView serviceAgreement = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{77, -77, 91, -78, 76, -66, 76, -92, 118, -70, 70, -82, 78, -71, 93, -125, 89, -85, 77}, new byte[]{41, -36})));
        serviceAgreement.setOnClickListener(this);
        // The underline span covers the whole text, from 0 to its length, with flags 0.
        SpannableString spanableString = new SpannableString(StringDecryptor.decrypt(new byte[]{101, -9, 24, -96, 46, -8, 101, -25, 6, -81, 32, -55, 111, -12, 31}, new byte[]{-128, 72}));
        spanableString.setSpan(new UnderlineSpan(), 0, spanableString.length(), 0);
        serviceAgreement.setText(spanableString);
        serviceAgreement.setOnClickListener(this);

        TextView registerTextView = (TextView) viewFinder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{80, 11, 70, 10, 81, 6, 81, 28, 107, 22, 81, 3, 93, 23, 64, 1, 70, 59, 88, 13, 90, 15}, new byte[]{52, 100})));
        registerTextView.setOnClickListener(this);
        
        // Tabs are built after the input fields already exist.
        setupTabs(viewFinder);
	}

	@Override
	protected int getLayoutResId() {

		// The layout is resolved by name at runtime, and it must contain the android tabhost and
		// every id looked up in initViews.
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{-87, -92, -65, -91, -88, -87, -88, -77, -110, -89, -94, -84, -92, -91, -110, -81, -92, -86, -95, -92, -86}, new byte[]{-51, -53}));
	}

	@Override
	public void onClick(View view) {
		// Each candidate id is resolved by name again on every click and compared with the clicked
		// view's id.
		int viewId = view.getId();
        if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{52, 118, 34, 119, 53, 123, 53, 97, 15, 117, 63, 126, 57, 119, 15, 123, 37, 109, 36, 118, 62}, new byte[]{80, 25}))){
			// Tab 0 is the account tab added first in setupTabs, and any other index means the
			// phone tab.
			if(tabHost.getCurrentTab() == 0){
				loginWithAccount();
			}
			else{
				loginWithPhone();
			}
        }
        else if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{93, 54, 75, 55, 92, 59, 92, 33, 102, 62, 92, 45, 102, 58, 86, 61, 92, 6, 91, 44, 77, 45, 86, 55}, new byte[]{57, 89}))){
        	requestVerifyCode();
        }
        else if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{80, 11, 70, 10, 81, 6, 81, 28, 107, 22, 81, 3, 93, 23, 64, 1, 70, 59, 88, 13, 90, 15}, new byte[]{52, 100}))){
        	// The next dialog is started before this one is dismissed.
        	DialogViewManager.getInstance().startDialogView(getViewContext(), RegisterDialog.class);
        	dismissDiglogView();
        }
        else if(viewId == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{77, -77, 91, -78, 76, -66, 76, -92, 118, -70, 70, -82, 78, -71, 93, -125, 89, -85, 77}, new byte[]{41, -36}))){
        	// The agreement link opens PasswordDialog and closes this dialog.
        	DialogViewManager.getInstance().startDialogView(getViewContext(), PasswordDialog.class);
        	dismissDiglogView();
        }
	}

	@Override
	public void onTabChanged(String tabTag) {
		// The tag argument is not used, because highlightTab needs the index from getCurrentTab.
		int position = tabHost.getCurrentTab();
		highlightTab(position);
	}
	
	@Override
	public void receiveMobileLogin(int code, String msg) {
		// Code 0 means msg holds a JSON object. getString throws JSONException if a field is
		// missing, which sends the flow to the failure callback below.
		if (code == 0) {
			try {
				JSONObject obj = new JSONObject(msg);
				final String uid = obj.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}));// 用户ID
				// The string form of System.currentTimeMillis, captured when the response arrives,
				// not when the callback fires.
				final String finalLoginTime = System.currentTimeMillis() + "";
				final String token = obj.getString(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}));
				final String phoneNumber = obj.getString(StringDecryptor.decrypt(new byte[]{-121, -52, -104, -54, -110}, new byte[]{-9, -92}));
				boolean isFirstLogin = obj.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

				// These are stored globally before the under-age check, so they are set even while
				// that check is pending.
				SDKSettings.uid = uid;
				SDKSettings.token = token;
				
				// The remaining steps run only when UnderAgeManager calls isLoginLimit. The
				// underAge flag it passes is not read, so every call leads to the same success
				// path.
				underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
				underAgeManager.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
					@Override
					public void isLoginLimit(boolean underAge) {
						SDKEntry.getSdkInstance().loggedIn = true;
						
						//保存登录信息
                        SharedPreferences.Editor sharedPreferencesEditor = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100}, new byte[]{-18, -2}), 0).edit();
                        // Reads the password field when the callback runs, not when the login was
                        // sent.
                        String userPassword = passwordInput.getText().toString();
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{-121, -52, -104, -54, -110}, new byte[]{-9, -92}), phoneInput.getText().toString());
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // commit writes synchronously, whereas receiveUserLogin uses apply.
                        sharedPreferencesEditor.commit();
                        
                        //保存登录记录
                        recordLogin(phoneNumber, userPassword, finalLoginTime, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        
                        // The dialog is dismissed before AdvertiseManager and the SDK callback are
                        // notified.
                        dismissDiglogView();
                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext());
                        
                        // The success callback gets a new JSON object holding only uid and token,
                        // not the raw server message.
                        JSONObject resultObj = new JSONObject();
						try {
							resultObj.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), uid);
							resultObj.put(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}), token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        
						SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, resultObj.toString());
					}
				}, true);
			} catch (JSONException e) {
				e.printStackTrace();
				SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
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
		// Logs the code and message of every account-login result before branching.
		SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
		if (code == 0) {
			try {
				JSONObject obj = new JSONObject(msg);
				String uid = obj.getString(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}));// 用户ID
				final String finalLoginTime = System.currentTimeMillis() + "";
				final String token = obj.getString(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}));
				final String account = obj.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}));
				boolean isFirstLogin = obj.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

				SDKSettings.uid = uid;
				SDKSettings.token = token;
				underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
				underAgeManager.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
					@Override
					public void isLoginLimit(boolean underAge) {
						SDKEntry.getSdkInstance().loggedIn = true;
						
						//保存登录信息
                        SharedPreferences.Editor sharedPreferencesEditor = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100}, new byte[]{-18, -2}), 0).edit();
                        // The account saved and recorded is the one from the response, not the
                        // text in the input field.
                        String userAccount = account;
                        String userPassword = passwordInput.getText().toString();
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}), userAccount);
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41}, new byte[]{95, 77}), userPassword);
                        sharedPreferencesEditor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // apply writes the preferences in the background and returns at once.
                        sharedPreferencesEditor.apply();
                        
                        //保存登录记录
                        recordLogin(userAccount, userPassword, finalLoginTime, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        
                        dismissDiglogView();
                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext());
                        
                        JSONObject obj = new JSONObject();
						try {
							obj.put(StringDecryptor.decrypt(new byte[]{-19, 24, -4}, new byte[]{-104, 113}), uid);
							obj.put(StringDecryptor.decrypt(new byte[]{-32, -49, -1, -59, -6}, new byte[]{-108, -96}), token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
                        
						// Same payload shape as the phone flow: a fresh object holding only uid
						// and token.
						SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, obj.toString());
					}
				}, true);
			} catch (JSONException e) {
				e.printStackTrace();
				SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
			}
		}
		else{
			ToastUtil.show(getViewContext(), msg);
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
			SDKEntry.getSdkInstance().loggedIn = false;
		}
	}

	/**
	 * A success code locks the button and starts the 60-second countdown, and onFinish unlocks it
	 * again.
	 */
	@Override
	public void receiveVerifyCode(int code, String msg) {
		if (code == 0) {
			verifyCodeButton.setEnabled(false);
			verifyCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			countDownTimer.start();
		}
		else{
			ToastUtil.show(getViewContext(), msg);
			// A failed code request also sets the SDK's loggedIn flag to false.
			SDKEntry.getSdkInstance().loggedIn = false;
		}
	}
}
