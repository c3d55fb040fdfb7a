/*
 * Holds float-layer settings in static fields with plain getters and setters: an on/off flag, an
 * integer state, the RedPacketFloatManager instance and a list of URL strings. All callers in the
 * process share these values, with no synchronization. It also turns a JSON string into a small
 * string map.
 */
package com.dornebex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dornebex.redPacket.RedPacketFloatManager;
import com.dornebex.stringfrog.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatConfig {

	/**是否打开浮层*/
	private static boolean OPENFLOAT;
	public static boolean getIsOpenFloat() {
		return FloatConfig.OPENFLOAT;
	}
	public static void setIsOpenFloat(boolean isOn) {
		FloatConfig.OPENFLOAT = isOn;
	}

	/**当前浮层状态*/
	private static int IS_ON_FLOAT = 0;
	public static int getIsOnFloat() {
		return FloatConfig.IS_ON_FLOAT;
	}
	public static void setIsOnFloat(int isOn) {
		FloatConfig.IS_ON_FLOAT = isOn;
	}

	/**浮层controller*/
	private static RedPacketFloatManager CONTROLLER;
	public static void setCONTROLLER(RedPacketFloatManager newObj) {
		FloatConfig.CONTROLLER = newObj;
	}
	public static RedPacketFloatManager getCONTROLLER() {
		return FloatConfig.CONTROLLER;
	}

	/**
	 * Stays null until setURLLIST is called. The setter stores the caller's list reference, so
	 * later changes made by the caller show through the getter.
	 */
	private static List<String> URLLIST;
	public static void setURLLIST(List<String> newObj) {
		FloatConfig.URLLIST = newObj;
	}
	public static List<String> getURLLIST() {
		return FloatConfig.URLLIST;
	}

	/**解析json数据*/
	public static Map<String,String> getJsonData(String jsonData) {

		// Copies three fields by name with optString, which returns an empty string instead of
		// throwing when a field is missing. If the text is not valid JSON, the exception is
		// printed and the map comes back empty.
		Map<String,String> map = new HashMap<String,String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			map.put( StringDecryptor.decrypt(new byte[]{},new byte[]{}), jsonObject
					.optString( StringDecryptor.decrypt(new byte[]{},new byte[]{})));
			map.put( StringDecryptor.decrypt(new byte[]{},new byte[]{}), jsonObject
					.optString( StringDecryptor.decrypt(new byte[]{},new byte[]{})));
			map.put( StringDecryptor.decrypt(new byte[]{},new byte[]{}), jsonObject
					.optString( StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
