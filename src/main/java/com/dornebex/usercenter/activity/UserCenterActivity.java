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
	private String status;
	private String userCenterUrl = "";
	private String giftUrl = "";
	private String gameUrl = "";
	private String serviceUrl = "";
	private String bbsUrl = "";
	private Map mapData;
	private PopupWindow popupWindow = null;
	
	private void getUrlData(List<String> list) {
		for(int i=0;i<FloatManager.getURLLIST().size();i++){
			mapData = FloatManager.getJsonData(FloatManager.getURLLIST().get(i));
			int tag = Integer.valueOf(mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString());
			if(tag == 0){
				userCenterUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}else if(tag == 1){
				giftUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}else if(tag == 2){
				gameUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}else if(tag == 3){
				serviceUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}else if(tag == 4){
				bbsUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}
		}
	}

	private void initView() {
		tv_userId = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		tv_userName = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		tv_userId.setText(getString(ResourceUtil.getStringId(this,
				StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) + SDKSettings.uid);
		tv_userName.setText(getString(ResourceUtil.getStringId(this,
				StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) + SDKSettings.uname);
		iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_band_email = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_certification = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_custody = (ImageView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

		iv_modify_pwd.setOnClickListener(this);
		iv_band_email.setOnClickListener(this);
		iv_band_phone.setOnClickListener(this);
		iv_certification.setOnClickListener(this);
		iv_custody.setOnClickListener(this);
	}

	private void isShowButtion(String url, Button button) {
		if (url.equals("")) {
			button.setVisibility(View.GONE);
		}
	}
	
	private void showPopupWindow(View view){
		View contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
		userBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		msgBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		giftBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		prefectureBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		forumBtn = (Button) contentView.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		userBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		prefectureBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(contentView);  
		popupWindow.setWidth(LayoutParams.FILL_PARENT);  
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);  
		popupWindow.setFocusable(true);  
		popupWindow.setTouchable(true);  
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.setTouchInterceptor(new View.OnTouchListener()  
		{  
		  
		    public boolean onTouch(View v, MotionEvent event) 
		    {   
		       
		           return false;  
		    }  
		});  
		popupWindow.showAsDropDown(view);
	}
	private void showSelectView(String status){
		this.status = status;
		if (status
				.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(userCenterUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(giftUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(gameUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(serviceUrl);
		}else if(status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			baseSetContentView(bbsUrl);
		}
		
	}
	@Override
	protected UserCenterPresenter CreatePresenter() {
		// 创建presenter
		return new UserCenterPresenter();
	}

	@Override
	protected int getLayoutResId() {
		// 布局文件的id
		return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

	@Override
	protected void init() {
		// 获取Intent传来的数据
		Bundle bundle = getIntent().getExtras();
		status = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		
		getUrlData(FloatManager.getURLLIST());
		
		showSelectView(status);
		getLeftButton().setVisibility(View.INVISIBLE);
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
			}
		});
		
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Class startClass = null;
		int id = view.getId();
		if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			startClass = UserCenterModifyPwdActivity.class;
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			if (SDKSettings.bMailBind) {
				startClass = UserCenterUnbandEmailActivity.class;
			} else {
				startClass = UserCenterBandEmailActivity.class;
			}
		}  else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			if (SDKSettings.bPhoneBind) {
				startClass = UserCenterUnbandPhoneActivity.class;
			} else {
				startClass = UserCenterBandPhoneActivity.class;
			}
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			super.finish();
			return;
		} else if (id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			Bundle bundle = new Bundle();
			String encodeParams = RequestSigner.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token});
			bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})+Utils.getBase64(encodeParams));
			Utils.startActivity(this, UserCertificationActivity.class, bundle);
			return;
		}else if(id == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			Bundle bundle = new Bundle();
			bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			Utils.startActivity(this, UserCertificationActivity.class, bundle);
			return;
		} else {
			return;
		}
		Utils.startActivity(this, startClass, null);
	}

	@Override
	public void receiveGetUserInfo(int result, String userInfo) {
		if (result == 0) {
			try {
				JSONObject jsonObject = new JSONObject(userInfo);
				SDKSettings.uid = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uid);
				SDKSettings.uname = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uname);
				SDKSettings.bPhoneBind = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				SDKSettings.bMailBind = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				SDKSettings.phone = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				SDKSettings.mail = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				if (SDKSettings.bMailBind) {
					iv_band_email.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
				} else {
					iv_band_email.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
				}
				if (SDKSettings.bPhoneBind) {
					iv_band_phone.setBackgroundResource(ResourceUtil
							.getDrawableId(this.getApplicationContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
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
