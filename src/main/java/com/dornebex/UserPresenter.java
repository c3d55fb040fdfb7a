package com.dornebex;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginService;
import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.Md5Util;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter extends BasePresenter<UserView> {
	
	private LoginService userApi ;
	
	public UserPresenter(){
		userApi = new LoginServiceImpl();
	}
	
	@Override
	protected void onResult(String tag,int resultCode, String result,String account) {
		if(tag.equals(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))){
			if(getView()!=null){
				getView().receiveUserGetRegistCode(resultCode, result);
			}
		}else if(tag.equals(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))){
			if(getView()!=null){
				getView().receiveUserPhoneRegist(resultCode, result);
			}
		}else if(tag.equals(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))){
			if(getView()!=null){
				getView().receiveUserPhoneSetPwd(resultCode, result);
			}
		}else if(tag.equals(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))){
			if(getView()!=null){
				getView().receiveUserLogin(resultCode, result);
			}
		}
		
		if(tag.equals(StringDecryptor.decrypt(new byte[]{}, new byte[] {})))
		if(getView()!=null){
			getView().receiveUserRegist(resultCode, result, account);
		}
	}

	/**
	 * 处理帐号登陆逻辑
	 */
	public void receiveUserLogin(Context context,final String phoneOrAccount, final String password) {
		if(!canRequest(context))
		return;
		if(TextUtils.isEmpty(phoneOrAccount)||TextUtils.isEmpty(password)){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})))); 
			return;
		}
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String version = SDKSettings.version;
		

		String md5Str = RequestSigner.getRegisterAndLoginParams(null, new String[]{phoneOrAccount,password}, new String[]{gameId,ch,imei,system,version}, true);
		
		sendRequest(userApi.userLogin(md5Str),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));
	}
	

	/**
	 * 获取随机注册帐号
	 */
	public void userGetRandomRegistAccount(Context context) {
		if(!canRequest(context))
		return;
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = SDKSettings.system;
		String version = SDKSettings.version;
        
		StringBuffer paramsStr = new StringBuffer();
		paramsStr.append(Utils.toURLEncoded(gameId)).append(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))
		.append(Utils.toURLEncoded(ch)).append(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))
		.append(Utils.toURLEncoded(imei)).append(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))
		.append(Utils.toURLEncoded(system)).append(StringDecryptor.decrypt(new byte[]{}, new byte[] {}))
		.append(Utils.toURLEncoded(version));
		
		String md5 = Md5Util.getMD5(paramsStr.toString()+StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
		paramsStr.append(StringDecryptor.decrypt(new byte[]{}, new byte[] {})).append(md5);
		String md5Params = paramsStr.toString();
		
		sendRequest(userApi.userGetRandomRegistAccount(md5Params),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));
	}

	/**
	 * 手机注册：获取验证码
	 * @param phone 手机号
	 */
	public void userGetRegistCode(Context context, final String phone) {
		if(!canRequest(context))
		return;
		if(!Utils.isPhoneNumber(phone)){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));   
			return;
		}
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		
		String md5Str = RequestSigner.getRegisterAndLoginParams(new String[]{gameId,ch}, new String[]{phone}, new String[]{system}, false);
		
		sendRequest(userApi.userGetRegistCode(md5Str),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));
	}

	/**
	 * 手机注册：第二步(用验证码手机注册)
	 * @param phone 手机号
	 * @param authcode 验证码
	 */
	public void userPhoneRegist(Context context, final String phone, String authcode) {
		if(!canRequest(context))
		return;
		String errStr = null;
		if(!Utils.isPhoneNumber(phone)){
			errStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		}else if(authcode.equals("") || authcode.trim().length() == 0){
			errStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		} 
		if(errStr != null){
			ToastUtil.show(context, errStr);  
			return;
		}
		String phoneRegistStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String md5Params = RequestSigner.getRegisterAndLoginParams(null, new String[]{phone}, new String[]{phoneRegistStr,authcode}, false);
		sendRequest(userApi.userPhoneRegist(md5Params),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})))); 
	}

	/**
	 * 手机注册：第三步（设置密码）
	 * 
	 * @param phone 手机号
	 * @param password 密码     
	 * @param phoneRegist 手机注册返回值
	 */
	public void userPhoneFinishRegist(Context context, String phone, String password, String phoneRegist) {
		if(!canRequest(context))
		return;
		String errStr = null;
		if(!Utils.isPhoneNumber(phone)){
			errStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		}else if(password == null || password.equals("") || password.length() < 6  
				|| password.length() > 15 || !Utils.isLetterOrDigit(password)){  
			errStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		}
		else if(TextUtils.isEmpty(phoneRegist)){
			errStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		}
		if(errStr != null){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, errStr))); 
			return;
		}
		
		String accountByPhone = null;
		try {  
			JSONObject jo = new JSONObject(phoneRegist);
			accountByPhone = jo.getString(StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
		} catch (JSONException e) {  
			e.printStackTrace();
		}
		  
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String version = SDKSettings.version;
			
		String md5Params = RequestSigner.getPhoneRegistParams(new String[]{phone,password}, new String[]{gameId,ch,imei,system,version},accountByPhone, false);
		sendRequest(userApi.userPhoneSetPwd(md5Params),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));
	}

	/**
	 * 注册
	 * @param phoneOrAccount 用户
	 * @param password 密码
	 */
	public void userRegist(Context context, final String phoneOrAccount, String password) {
		if(!canRequest(context))
		return;
		if(password.length() < 6 || password.length() > 15){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));
			return;
		}
		SDKSettings.imei = Utils.getAndroidId(context);
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String version = SDKSettings.version;

		String md5Str = RequestSigner.getRegisterAndLoginParams(null, new String[]{phoneOrAccount,password}, new String[]{gameId,ch,imei,system,version}, true);
		sendRequest(userApi.userRegist(md5Str),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {}))));
	}
	
}
