/*
 * Validates user input for account login and for account and phone registration, sends signed
 * requests through a LoginService, and routes the replies to a UserView. Each request method first
 * asks canRequest and returns silently when it refuses. On invalid input it shows a toast and
 * stops. Otherwise it builds a parameter string from the inputs plus game and device fields held
 * in SDKSettings, and hands the LoginService request to sendRequest. Replies come back through
 * onResult, which picks the view callback by comparing the tag against fixed names. Phone
 * registration takes three calls: userGetRegistCode, userPhoneRegist, then userPhoneFinishRegist,
 * which reads the account from a JSON string.
 */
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
	
	/**
	 * One LoginServiceImpl per presenter builds every request this class sends.
	 */
	private LoginService userApi ;
	
	public UserPresenter(){
		userApi = new LoginServiceImpl();
	}
	
	/**
	 * getView() is checked before each callback, so a reply that arrives with no view attached is
	 * dropped.
	 */
	@Override
	protected void onResult(String tag,int resultCode, String result,String account) {
		if(tag.equals(StringDecryptor.decrypt(new byte[]{-94, -5, -3, -13, -94, -17, -2, -1, -1, -75, -1, -1, -22, -13, -2, -18, -50, -11, -23, -1}, new byte[] {-115, -102}))){
			if(getView()!=null){
				getView().receiveUserGetRegistCode(resultCode, result);
			}
		}else if(tag.equals(StringDecryptor.decrypt(new byte[]{-12, -74, -85, -66, -12, -94, -88, -78, -87, -8, -85, -65, -76, -71, -66, -123, -66, -80, -78, -92, -81}, new byte[] {-37, -41}))){
			if(getView()!=null){
				getView().receiveUserPhoneRegist(resultCode, result);
			}
		}else if(tag.equals(StringDecryptor.decrypt(new byte[]{114, -58, 45, -50, 114, -46, 46, -62, 47, -120, 45, -49, 50, -55, 56, -12, 56, -45, 13, -48, 57}, new byte[] {93, -89}))){
			if(getView()!=null){
				getView().receiveUserPhoneSetPwd(resultCode, result);
			}
		}else if(tag.equals(StringDecryptor.decrypt(new byte[]{109, -13, 50, -5, 109, -25, 49, -9, 48, -67, 46, -3, 37, -5, 44}, new byte[] {66, -110}))){
			if(getView()!=null){
				getView().receiveUserLogin(resultCode, result);
			}
		}
		
		// This check is a separate if rather than part of the chain above, so it runs even after
		// an earlier match; it is also the only branch that forwards account.
		if(tag.equals(StringDecryptor.decrypt(new byte[]{75, 6, 20, 14, 75, 18, 23, 2, 22, 72, 22, 2, 3, 14, 23, 19}, new byte[] {100, 103})))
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
		// A null or empty account or password shows a toast and sends nothing.
		if(TextUtils.isEmpty(phoneOrAccount)||TextUtils.isEmpty(password)){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})))); 
			return;
		}
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String version = SDKSettings.version;
		

		// Login and userRegist build parameters with the same call, the same groups and a final
		// true flag; the first group is null here, while userGetRegistCode passes gameId and
		// channel there.
		String md5Str = RequestSigner.getRegisterAndLoginParams(null, new String[]{phoneOrAccount,password}, new String[]{gameId,ch,imei,system,version}, true);
		
		sendRequest(userApi.userLogin(md5Str),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-96, -95, -74, -96, -95, -84, -95, -74, -101, -94, -85, -87, -93, -89, -86, -87, -101, -89, -86}, new byte[] {-60, -50}))));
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
		// This request reads SDKSettings.system, while the other requests use a fixed string for
		// the system field.
		String system = SDKSettings.system;
		String version = SDKSettings.version;
        
		// Fields are URL-encoded and joined in a fixed order; the hash covers this joined string
		// plus a suffix and is appended only afterwards, so it never includes itself.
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
		// Only numbers accepted by Utils.isPhoneNumber get a code request; others show a toast.
		if(!Utils.isPhoneNumber(phone)){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{72, -10, 94, -9, 73, -5, 73, -31, 115, -21, 73, -2, 69, -22, 88, -58, 92, -15, 67, -9, 73, -58, 69, -9, 90, -8, 64, -16, 72}, new byte[] {44, -103}))));   
			return;
		}
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		
		String md5Str = RequestSigner.getRegisterAndLoginParams(new String[]{gameId,ch}, new String[]{phone}, new String[]{system}, false);
		
		sendRequest(userApi.userGetRegistCode(md5Str),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-40, -105, -50, -106, -39, -102, -39, -128, -29, -117, -39, -106, -40, -111, -46, -97, -29, -101, -45, -100, -39}, new byte[] {-68, -8}))));
	}

	/**
	 * 手机注册：第二步(用验证码手机注册)
	 * @param phone 手机号
	 * @param authcode 验证码
	 */
	public void userPhoneRegist(Context context, final String phone, String authcode) {
		if(!canRequest(context))
		return;
		// The first failing check decides the message; here errStr is shown as literal text,
		// unlike userPhoneFinishRegist, which treats errStr as a string resource name.
		String errStr = null;
		if(!Utils.isPhoneNumber(phone)){
			errStr = StringDecryptor.decrypt(new byte[]{-16, 120, -81, 63, -90, 68, -3, 82, -67, 49, -75, 116, -1, 118, -74, 48, -126, 83, -2, 94, -109, 49, -124, 109, -3, 88, -81, 48, -72, 86}, new byte[] {24, -41});
		}else if(authcode.equals("") || authcode.trim().length() == 0){
			errStr = StringDecryptor.decrypt(new byte[]{56, 111, 103, 40, 110, 83, 53, 69, 117, 41, 122, 76, 56, 111, 81, 39, 112, 65}, new byte[] {-48, -64});
		} 
		if(errStr != null){
			ToastUtil.show(context, errStr);  
			return;
		}
		String phoneRegistStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		// The phone and auth code are the only user fields; no game or device fields from
		// SDKSettings are included.
		String md5Params = RequestSigner.getRegisterAndLoginParams(null, new String[]{phone}, new String[]{phoneRegistStr,authcode}, false);
		sendRequest(userApi.userPhoneRegist(md5Params),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{35, 64, 53, 65, 34, 77, 34, 87, 24, 93, 34, 72, 46, 92, 51, 74, 53, 70, 41, 72}, new byte[] {71, 47})))); 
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
			// Accepted passwords are 6 to 15 characters inclusive, letters or digits only: "abc12"
			// (5) fails, "abc123" (6) passes, and a 16-character one fails.
			errStr = StringDecryptor.decrypt(new byte[]{-121, -108, -111, -107, -122, -103, -122, -125, -68, -119, -122, -100, -118, -120, -105, -92, -109, -116, -121, -92, -113, -98, -115, -100, -105, -109}, new byte[] {-29, -5});
		}
		else if(TextUtils.isEmpty(phoneRegist)){
			errStr = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		}
		if(errStr != null){
			// errStr holds a resource name here and is resolved through ResourceUtil.getStringId
			// before showing.
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, errStr))); 
			return;
		}
		
		String accountByPhone = null;
		try {  
			// If phoneRegist is not JSON or lacks the field, the exception is printed and
			// accountByPhone stays null; the request below is still sent.
			JSONObject jo = new JSONObject(phoneRegist);
			accountByPhone = jo.getString(StringDecryptor.decrypt(new byte[]{-125, 11, -127, 7, -105, 6, -106}, new byte[] {-30, 104}));
		} catch (JSONException e) {  
			e.printStackTrace();
		}
		  
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String version = SDKSettings.version;
			
		// Unlike the other requests, this one uses getPhoneRegistParams, which also takes the
		// account read from phoneRegist.
		String md5Params = RequestSigner.getPhoneRegistParams(new String[]{phone,password}, new String[]{gameId,ch,imei,system,version},accountByPhone, false);
		sendRequest(userApi.userPhoneSetPwd(md5Params),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{35, 64, 53, 65, 34, 77, 34, 87, 24, 93, 34, 72, 46, 92, 51, 74, 53, 70, 41, 72}, new byte[] {71, 47}))));
	}

	/**
	 * 注册
	 * @param phoneOrAccount 用户
	 * @param password 密码
	 */
	public void userRegist(Context context, final String phoneOrAccount, String password) {
		if(!canRequest(context))
		return;
		// Same 6 to 15 length rule as userPhoneFinishRegist, but without the letter-or-digit
		// check.
		if(password.length() < 6 || password.length() > 15){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-121, -108, -111, -107, -122, -103, -122, -125, -68, -119, -122, -100, -118, -120, -105, -92, -109, -116, -121, -92, -113, -98, -115, -100, -105, -109}, new byte[] {-29, -5}))));
			return;
		}
		// Overwrites the shared SDKSettings.imei with the Android id, so this request and any
		// later ones that read SDKSettings.imei use that value.
		SDKSettings.imei = Utils.getAndroidId(context);
		String gameId = SDKSettings.gameId;
		String ch = SDKSettings.channelId; 
		String imei = SDKSettings.imei;
		String system = StringDecryptor.decrypt(new byte[]{}, new byte[] {});
		String version = SDKSettings.version;

		String md5Str = RequestSigner.getRegisterAndLoginParams(null, new String[]{phoneOrAccount,password}, new String[]{gameId,ch,imei,system,version}, true);
		sendRequest(userApi.userRegist(md5Str),context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{35, 64, 53, 65, 34, 77, 34, 87, 24, 93, 34, 72, 46, 92, 51, 74, 53, 70, 41, 72}, new byte[] {71, 47}))));
	}
	
}
