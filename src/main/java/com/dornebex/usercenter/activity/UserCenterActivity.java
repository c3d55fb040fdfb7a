/*
 * Shows the user's account center page and routes taps to the account screens. init reads a status
 * key from the launching Intent and fills five page URLs from FloatManager's URL list.
 * showSelectView then loads the URL for that key into the base content area, re-binds the icon
 * views and asks the presenter for user info. The reply comes back in receiveGetUserInfo, which
 * writes the values into the shared static SDKSettings and refreshes the name and the bind icons.
 * The top-left button opens a drop-down popup whose buttons switch pages, while icon taps start
 * the password, email, phone, certification and custody screens.
 */
package com.dornebex.usercenter.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.FloatManager;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UserCenterPresenter;
import com.dornebex.usercenter.UserCenterView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.RequestSigner;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity<UserCenterView, UserCenterPresenter> implements
		UserCenterView, View.OnClickListener {

	private ImageView iv_modify_pwd, iv_band_email, iv_band_phone,
			iv_certification, iv_custody;
	private TextView tv_userId, tv_userName;
	private Button userBtn, msgBtn, giftBtn, prefectureBtn, forumBtn;
	/**
	 * Key of the page on show; set from the Intent in init and again by each showSelectView call.
	 */
	private String status;
	/**
	 * The five page URLs start empty and stay empty unless getUrlData finds an entry with their
	 * tag. An empty URL means the page has no address: its popup button is hidden, and an empty
	 * giftUrl keeps the left button hidden.
	 */
	private String userCenterUrl = "";
	private String giftUrl = "";
	private String gameUrl = "";
	private String serviceUrl = "";
	private String bbsUrl = "";
	/**
	 * Holds only the entry map that getUrlData read last.
	 */
	private Map mapData;
	/**
	 * Stays null until the first popup is opened; each opening builds a new PopupWindow and stores
	 * it here.
	 */
	private PopupWindow popupWindow = null;
	
	/**
	 * Walks every entry of FloatManager's URL list and turns each into a map. It reads the entry's
	 * numeric tag and copies the entry's URL into the field that tag selects: 0 user center, 1
	 * gift, 2 game, 3 service, 4 bbs. Any other tag is skipped. When two entries share a tag, the
	 * later one overwrites the earlier one.
	 */
	private void getUrlData(List<String> list) {
		for(int i=0;i<FloatManager.getURLLIST().size();i++){
			mapData = FloatManager.getJsonData(FloatManager.getURLLIST().get(i));
			// Integer.valueOf throws NumberFormatException when the tag value is not an integer
			// string, and a missing tag key fails on toString.
			int tag = Integer.valueOf(mapData.get(StringDecryptor.decrypt(new byte[]{-112, -77, -125}, new byte[]{-28, -46})).toString());
			if(tag == 0){
				userCenterUrl = mapData.get(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45})).toString();
			}else if(tag == 1){
				giftUrl = mapData.get(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45})).toString();
			}else if(tag == 2){
				gameUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}else if(tag == 3){
				serviceUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}else if(tag == 4){
				bbsUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}
		}
	}

	/**
	 * Must run after the page content is set, because findViewById only searches the current
	 * layout. showSelectView calls it after every content swap so the fields point at the new
	 * views.
	 */
	private void initView() {
		tv_userId = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{97, -93, 119, -94, 96, -82, 96, -76, 90, -71, 102, -109, 112, -65, 96, -66, 90, -91, 97}, new byte[]{5, -52})));
		tv_userName = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{116, -28, 98, -27, 117, -23, 117, -13, 79, -2, 115, -44, 101, -8, 117, -7, 79, -27, 113, -26, 117}, new byte[]{16, -117})));
		// Label text is a string resource followed directly by the value, so it shows whatever
		// SDKSettings.uid holds at this moment; receiveGetUserInfo later refreshes only the name
		// label.
		tv_userId.setText(getString(ResourceUtil.getStringId(this,
				StringDecryptor.decrypt(new byte[]{81, -58, 71, -57, 80, -53, 80, -47, 106, -36, 86, -10, 64, -38, 80, -37, 106, -64, 81, -10, 89, -56, 87, -52, 89}, new byte[]{53, -87}))) + SDKSettings.uid);
		tv_userName.setText(getString(ResourceUtil.getStringId(this,
				StringDecryptor.decrypt(new byte[]{-4, -72, -22, -71, -3, -75, -3, -81, -57, -94, -5, -120, -19, -92, -3, -91, -57, -71, -7, -70, -3, -120, -12, -74, -6, -78, -12}, new byte[]{-104, -41}))) + SDKSettings.uname);
		iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{120, -88, 110, -87, 121, -91, 121, -65, 67, -78, 127, -104, 113, -88, 120, -82, 122, -66, 67, -73, 107, -93}, new byte[]{28, -57})));
		iv_band_email = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-99, -22, -117, -21, -100, -25, -100, -3, -90, -16, -102, -38, -101, -28, -105, -31, -90, -32, -108, -28, -112, -23}, new byte[]{-7, -123})));
		iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{36, 54, 50, 55, 37, 59, 37, 33, 31, 44, 35, 6, 34, 56, 46, 61, 31, 41, 40, 54, 46, 60}, new byte[]{64, 89})));
		iv_certification = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{23, 72, 1, 73, 22, 69, 22, 95, 44, 82, 16, 120, 16, 66, 1, 83, 26, 65, 26, 68, 18, 83, 26, 72, 29}, new byte[]{115, 39})));
		iv_custody = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-92, 107, -78, 106, -91, 102, -91, 124, -97, 113, -93, 91, -93, 113, -77, 112, -81, 96, -71}, new byte[]{-64, 4})));

		// All five icons share this activity's onClick, which tells them apart by view id.
		iv_modify_pwd.setOnClickListener(this);
		iv_band_email.setOnClickListener(this);
		iv_band_phone.setOnClickListener(this);
		iv_certification.setOnClickListener(this);
		iv_custody.setOnClickListener(this);
	}

	/**
	 * Only ever hides the button and never shows it again. This works because showPopupWindow
	 * inflates fresh buttons on every call. A null url would throw here.
	 */
	private void isShowButtion(String url, Button button) {
		if (url.equals("")) {
			button.setVisibility(View.GONE);
		}
	}
	
	private void showPopupWindow(View view){
		// The content is inflated again on every call, so button visibility always starts from the
		// layout before the URL checks run.
		View contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{-53, 55, -35, 54, -54, 58, -54, 32, -16, 45, -52, 7, -62, 61, -63, 45}, new byte[]{-81, 88})), null);
		userBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-25, -20, -15, -19, -26, -31, -26, -5, -36, -10, -32, -36, -18, -26, -19, -10, -36, -10, -16, -26, -15}, new byte[]{-125, -125})));
		msgBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{92, 28, 74, 29, 93, 17, 93, 11, 103, 6, 91, 44, 85, 22, 86, 6, 103, 0, 93, 1, 78, 26, 91, 22}, new byte[]{56, 115})));
		giftBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{101, 46, 115, 47, 100, 35, 100, 57, 94, 52, 98, 30, 108, 36, 111, 52, 94, 38, 104, 39, 117}, new byte[]{1, 65})));
		prefectureBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-37, 57, -51, 56, -38, 52, -38, 46, -32, 35, -36, 9, -46, 51, -47, 35, -32, 49, -34, 59, -38}, new byte[]{-65, 86})));
		forumBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-97, -79, -119, -80, -98, -68, -98, -90, -92, -85, -104, -127, -106, -69, -107, -85, -92, -72, -108, -84, -114, -77}, new byte[]{-5, -34})));
		userBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		prefectureBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		// 没有网址的页面不显示按钮
		isShowButtion(serviceUrl, msgBtn);
		isShowButtion(giftUrl, giftBtn);
		isShowButtion(gameUrl, prefectureBtn);
		isShowButtion(bbsUrl, forumBtn);
		
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(contentView);  
		popupWindow.setWidth(LayoutParams.FILL_PARENT);  
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);  
		popupWindow.setFocusable(true);  
		popupWindow.setTouchable(true);  
		popupWindow.setOutsideTouchable(true);  
		// A background drawable is set so that setOutsideTouchable can dismiss the popup on
		// touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		// Returning false lets every touch go on to the popup's normal handling instead of
		// consuming it here.
		popupWindow.setTouchInterceptor(new View.OnTouchListener()  
		{  
		  
		    public boolean onTouch(View v, MotionEvent event) 
		    {   
		       
		           return false;  
		    }  
		});  
		// Anchors the popup under the tapped view, which is the left title button set up in init.
		popupWindow.showAsDropDown(view);
	}
	/**
	 * Compares status against fixed page keys and loads the first matching URL with
	 * baseSetContentView. If no key matches, the content stays as it was, but the views are still
	 * re-bound and user info is still requested.
	 */
	private void showSelectView(String status){
		this.status = status;
		if (status
				.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(userCenterUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{-57, -123, -58, -104}, new byte[]{-96, -20}))){
			baseSetContentView(giftUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(gameUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(serviceUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(bbsUrl);
		}
		// 内容区换过后重新找到图标，并向服务器取用户资料（手机、邮箱的绑定情况）
		initView();
		// Uses the session token in SDKSettings; the answer arrives asynchronously in
		// receiveGetUserInfo, which updates the views bound just above.
		mPresenter.userGetUserInfo(this, SDKSettings.token);
		
	}
	@Override
	protected UserCenterPresenter CreatePresenter() {
		// 创建presenter
		return new UserCenterPresenter();
	}

	@Override
	protected int getLayoutResId() {
		// 布局文件的id
		return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{-83, 120, -69, 121, -84, 117, -84, 111, -106, 98, -86, 72, -86, 114, -89, 99, -84, 101}, new byte[]{-55, 23}));
	}

	/**
	 * The order matters: the URLs must be loaded before showSelectView picks one, and the left
	 * button is set up last. getExtras returns null when the Intent carries no extras, and the
	 * getString call would then throw.
	 */
	@Override
	protected void init() {
		// 获取Intent传来的数据
		Bundle bundle = getIntent().getExtras();
		status = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		
		getUrlData(FloatManager.getURLLIST());
		
		showSelectView(status);
		// The left button starts hidden. The check below makes it visible only when getUrlData
		// found a gift URL, for example when an entry had tag 1.
		getLeftButton().setVisibility(View.INVISIBLE);
		// 有礼包等页面时，左上角的按钮是打开菜单的按钮
		if (giftUrl.length() > 0) {
			getLeftButton().setVisibility(View.VISIBLE);
		}
		// The listener is attached even while the button is invisible, so it takes effect as soon
		// as the button is shown.
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
			}
		});
		
		
	}

	@Override
	public void onClick(View view) {
		// The base class handles its own views first. This method then decides by id, leaving
		// startClass null for any id it does not match.
		super.onClick(view);
		Class startClass = null;
		int id = view.getId();
		if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{120, -88, 110, -87, 121, -91, 121, -65, 67, -78, 127, -104, 113, -88, 120, -82, 122, -66, 67, -73, 107, -93}, new byte[]{28, -57}))) {
			// Only the password, email and phone branches set startClass and fall through to the
			// single launch at the end. Every other branch returns on its own.
			startClass = UserCenterModifyPwdActivity.class;
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-99, -22, -117, -21, -100, -25, -100, -3, -90, -16, -102, -38, -101, -28, -105, -31, -90, -32, -108, -28, -112, -23}, new byte[]{-7, -123}))) {
			// Chooses the unbind screen or the bind screen from the flag that receiveGetUserInfo
			// last stored, which is false before the first reply.
			if (SDKSettings.bMailBind) {
				startClass = UserCenterUnbandEmailActivity.class;
			} else {
				startClass = UserCenterBandEmailActivity.class;
			}
		}  else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{36, 54, 50, 55, 37, 59, 37, 33, 31, 44, 35, 6, 34, 56, 46, 61, 31, 41, 40, 54, 46, 60}, new byte[]{64, 89}))) {
			if (SDKSettings.bPhoneBind) {
				startClass = UserCenterUnbandPhoneActivity.class;
			} else {
				startClass = UserCenterBandPhoneActivity.class;
			}
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			super.finish();
			return;
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-25, -20, -15, -19, -26, -31, -26, -5, -36, -10, -32, -36, -18, -26, -19, -10, -36, -10, -16, -26, -15}, new byte[]{-125, -125}))){
			// These ids belong to buttons inside the popup, so popupWindow was already built by
			// showPopupWindow when they are tapped.
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{101, 46, 115, 47, 100, 35, 100, 57, 94, 52, 98, 30, 108, 36, 111, 52, 94, 38, 104, 39, 117}, new byte[]{1, 65}))){
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{-57, -123, -58, -104}, new byte[]{-96, -20}));
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{23, 72, 1, 73, 22, 69, 22, 95, 44, 82, 16, 120, 16, 66, 1, 83, 26, 65, 26, 68, 18, 83, 26, 72, 29}, new byte[]{115, 39}))){
			Bundle bundle = new Bundle();
			// Signs gameId, channelId and token together, Base64-encodes the result and appends it
			// to a fixed prefix. The resulting URL goes under the url key to
			// UserCertificationActivity.
			String encodeParams = RequestSigner.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token});
			bundle.putString(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45}), StringDecryptor.decrypt(new byte[]{76, -8, 0, -94, 0, -24, 17, -7, 10, -21, 10, -18, 2, -7, 10, -30, 13, -78, 19, -80}, new byte[]{99, -115})+Utils.getBase64(encodeParams));
			Utils.startActivity(this, UserCertificationActivity.class, bundle);
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{-92, 107, -78, 106, -91, 102, -91, 124, -97, 113, -93, 91, -93, 113, -77, 112, -81, 96, -71}, new byte[]{-64, 4}))){
			Bundle bundle = new Bundle();
			// The custody icon opens the same certification activity, but with a fixed URL and no
			// signed parameters.
			bundle.putString(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45}), StringDecryptor.decrypt(new byte[]{-125, 62, -49, 100, -49, 62, -33, 63, -61, 47, -43}, new byte[]{-84, 75}));
			Utils.startActivity(this, UserCertificationActivity.class, bundle);
			return;
		} else {
			return;
		}
		// Reached only from the password, email or phone branches, so startClass is set here; no
		// extras are passed.
		Utils.startActivity(this, startClass, null);
	}

	/**
	 * Does nothing unless result is 0. A body that is not valid JSON fails in the JSONObject
	 * constructor before any assignment, so SDKSettings stays unchanged and only a stack trace is
	 * printed.
	 */
	@Override
	public void receiveGetUserInfo(int result, String userInfo) {
		if (result == 0) {
			try {
				JSONObject jsonObject = new JSONObject(userInfo);
				// optString with the current value as fallback keeps the old uid and uname when
				// the reply lacks those keys. The booleans below fall back to false and phone and
				// mail fall back to empty.
				SDKSettings.uid = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uid);
				SDKSettings.uname = jsonObject.optString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[]{-30, 104}), SDKSettings.uname);
				SDKSettings.bPhoneBind = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{-26, -113, -7, -119, -13, -72, -12, -114, -8, -125}, new byte[]{-106, -25}));
				SDKSettings.bMailBind = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{67, -13, 71, -2, 113, -16, 71, -4, 74}, new byte[]{46, -110}));
				SDKSettings.phone = jsonObject.optString(StringDecryptor.decrypt(new byte[]{-121, -52, -104, -54, -110}, new byte[]{-9, -92}));
				SDKSettings.mail = jsonObject.optString(StringDecryptor.decrypt(new byte[]{-43, 91, -47, 86}, new byte[]{-72, 58}));
				tv_userName.setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{-4, -72, -22, -71, -3, -75, -3, -81, -57, -94, -5, -120, -19, -92, -3, -91, -57, -71, -7, -70, -3, -120, -12, -74, -6, -78, -12}, new byte[]{-104, -41}))) + SDKSettings.uname);
				// The email and phone icons each get one of two backgrounds, picked by the bind
				// flags that were just stored.
				if (SDKSettings.bMailBind) {
					iv_band_email.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{52, -58, 34, -57, 53, -53, 53, -47, 15, -36, 51, -10, 50, -58, 37, -57, 52}, new byte[]{80, -87})));
				} else {
					iv_band_email.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
				}
				if (SDKSettings.bPhoneBind) {
					iv_band_phone.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{52, -58, 34, -57, 53, -53, 53, -47, 15, -36, 51, -10, 50, -58, 37, -57, 52}, new byte[]{80, -87})));
				} else {
					iv_band_phone.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
