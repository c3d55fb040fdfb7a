/*
 * Empty View subclass: the constructor only hands the context to View.
 */
package com.dornebex.redPacket;

import android.content.Context;
import android.view.View;

/**
 * @description 悬浮窗的更多菜单视图（RedPacketFloatManager 持有的字段类型）
 */
public class MenuListView extends View {

    public MenuListView(Context context) {
        super(context);
    }
}
