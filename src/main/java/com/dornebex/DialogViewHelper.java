/*
 * Static helpers that turn an integer bit mask into four SDKSettings visibility flags, and hide
 * dialog views according to those flags. ControlKFSwitch must run before the hide helpers, because
 * they read only the stored flags.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

public class DialogViewHelper {
    private final static String TAG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static void ControlKFSwitch(int controlData) {
        // Each bit sets one flag. For example, controlData 5 (binary 0101) makes isShowEmail and
        // isShowKF true and makes isShowUserPro and isShowLogo false.
        SDKSettings.isShowEmail = (controlData & 0x01) > 0;
        SDKSettings.isShowUserPro = (controlData & 0x02) > 0;
        SDKSettings.isShowKF = (controlData & 0x04) > 0;
        SDKSettings.isShowLogo = (controlData & 0x08) > 0;
    }

    public static void isShowLogo(Dialog dialog, Context mContext) {
        final ImageView logo = (ImageView) dialog.findViewById(ResourceUtil.getId(mContext, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // If the dialog has no matching view, the helper does nothing.
        if(logo != null && SDKSettings.isShowLogo == false) {
            // INVISIBLE keeps the view's space in the layout, so the surrounding views do not
            // move.
            logo.setVisibility(View.INVISIBLE);
        }
    }

    public static void isShowUserPro(Dialog dialog, Context mContext) {
        if(SDKSettings.isShowUserPro == false) {
            final RelativeLayout userArea = (RelativeLayout) dialog.findViewById(ResourceUtil.getId(mContext, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            userArea.setVisibility(View.INVISIBLE);
        }
    }
}
