/*
 * Holds process-wide static state for a floating button: whether it is enabled, an int open state,
 * its controller and its URL list. All of it is set and read through static accessors with no
 * synchronization. getJsonData separately turns a JSON string into a string map holding a fixed
 * set of fields.
 */
package com.dornebex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dornebex.redPacket.RedPacketFloatManager;
import com.dornebex.stringfrog.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatManager {

    /**
     * This is a boolean setting, kept separate from isOnFloat, which holds an int state.
     */
    private static boolean isOpenFloat;//判断是否启用浮标

    public static boolean getIsOpenFloat() {return isOpenFloat;}

    public static void setIsOpenFloat(boolean isOpenFloat) {FloatManager.isOpenFloat = isOpenFloat;}

    private static int isOnFloat;//判断浮标是否打开

    private static RedPacketFloatManager controller;//浮标CONTROLLER

    private static List<String> urlList;//浮标url

    public static int getIsOnFloat() {return isOnFloat;}

    public static List<String> getURLLIST() {return urlList;}

    public static void setURLLIST(List<String> urlList) {FloatManager.urlList = urlList;}

    public static RedPacketFloatManager getCONTROLLER() {return controller;}

    public static void setCONTROLLER(RedPacketFloatManager controller) {FloatManager.controller = controller;}

    public static void setIsOnFloat(int isOnFloat) {FloatManager.isOnFloat = isOnFloat;}

    /**
     * Each key is copied with optString, so a missing field maps to an empty string. If the text
     * is not valid JSON, the constructor throws before any put, and an empty map is returned
     * rather than null.
     */
    public static Map<String, String> getJsonData(String jsonData) {
        Map<String, String> buttonMap = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            buttonMap.put(StringDecryptor.decrypt(new byte[]{-112, -77, -125}, new byte[]{-28, -46}), jsonObject.optString(StringDecryptor.decrypt(new byte[]{-112, -77, -125}, new byte[]{-28, -46})));
            buttonMap.put(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45}), jsonObject.optString(StringDecryptor.decrypt(new byte[]{34, 95, 59}, new byte[]{87, 45})));
            buttonMap.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buttonMap;
    }

}
