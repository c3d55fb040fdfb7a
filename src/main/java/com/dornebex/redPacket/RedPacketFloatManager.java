/*
 * Shows a draggable icon as a window added through the activity's WindowManager, keeps its
 * position in the activity's preferences, and opens a RedPacketDialog when it is tapped. One
 * shared instance comes from getSdkInstance, which rebinds it to the latest activity. init builds
 * the icon and its listeners, but only while the static windowManager is null. Dragging moves the
 * icon and releasing snaps it to the left or right edge and saves the position. Three seconds
 * after init or a release, hideRunnable swaps in the edge-side image and stores the position
 * again; removeAllWindow detaches the icon so a later init rebuilds it.
 */
package com.dornebex.redPacket;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornebex.redPacket.view.RedPacketDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

import java.lang.reflect.Field;

/**
 * 气泡悬浮窗控制类
 */
public class RedPacketFloatManager {

    private LinearLayout container;
    private Activity activity;
    private SharedPreferences prefs;

    /**
     * Current icon position in raw screen pixels, with the status-bar height subtracted from y;
     * written by the touch listener and read by hideRunnable and updateIconPosition.
     */
    private float posX;
    private float posY;

    /**
     * Pointer position at ACTION_DOWN, in the same frame as posX/posY; a gesture is a tap while
     * both axes stay under 30 px from it.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Static, so it outlives any one instance; while it is non-null init skips all setup, and
     * removeAllWindow resets it to null.
     */
    private static WindowManager windowManager;
    private WindowManager.LayoutParams floatParams;
    private ImageView floatIcon;
    private int[] iconLocation = new int[]{0, 0};
    private MenuListView menuView = null;
    private WindowManager.LayoutParams menuParams;
    /**
     * Volatile so the double-checked locking in getSdkInstance never hands out a partly
     * constructed object.
     */
    private static volatile RedPacketFloatManager instance = null;

    /***
     * 布局缩放比例（宽高缩放比例中的较小值）
     */
    private static float scale;
    /**
     * Resolved lazily; 0 means not yet found, so a failed lookup is retried on each call and
     * meanwhile no correction is applied.
     */
    private int statusBarHeight;
    private int lastX;
    private int leftIconId;
    private int rightIconId;
    private int defaultIconId;


    /**
     * Touch point inside the icon at ACTION_DOWN (60 each after init), subtracted from posX/posY
     * so the grabbed spot stays under the finger instead of the icon's top-left corner.
     */
    float offsetX;
    float offsetY;


    /**
     * Filled in init; its integer half, screenWidth / 2, decides which edge the icon belongs to.
     */
    private int screenWidth = 0;

    /**
     * Created with the Looper of the thread that builds the instance, so the instance must be
     * constructed on a thread that has one.
     */
    Handler handler = new Handler();
    /**
     * Fires 3000 ms after init or a release unless a press or click cancels it. With screenWidth
     * 1080, posX 0 picks leftIconId and sets x to -offsetX (for example -60), so the icon sits
     * partly off the left edge; posX 1080 picks rightIconId and keeps x at 1080. At exactly 540
     * the image is the right one but x takes the left-side formula.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeMenu();
            SharedPreferences.Editor editor = prefs.edit();
            //依然没有使用过，隐藏
            if (posX < screenWidth / 2) {
                floatIcon.setImageResource(leftIconId);
            } else {
                floatIcon.setImageResource(rightIconId);
            }
            if (posX > screenWidth / 2) {
                editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), screenWidth);
                floatParams.x = (int) (posX);
            } else {
                editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0);
                floatParams.x = (int) (posX - offsetX);
            }
            // After removeAllWindow the manager is null, so a runnable that fires late skips the
            // relayout but still writes preferences.
            if (windowManager != null) {
                windowManager.updateViewLayout(floatIcon, floatParams);
            }

            editor.putFloat(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), posY);
            // commit writes synchronously on the handler's thread before returning.
            editor.commit();
        }
    };

    /**
     * Only stores the activity; the window, icon, preferences and listeners are all set up in
     * init.
     */
    public RedPacketFloatManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示菜单
     */
    private void showMenu(Activity activity) {
        // A new dialog is built on every click, using the activity currently bound to the
        // instance.
        RedPacketDialog redPacketDialog = new RedPacketDialog(activity);
        redPacketDialog.show();
    }

    /**
     * Loads a class whose name comes from StringDecryptor, instantiates it, reads an int field and
     * resolves that value as a dimension resource in pixels. Any of the caught exceptions is
     * printed and leaves 0 cached.
     */
    private int getStatusBarHeight() {

        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                Object obj = c.newInstance();
                try {
                    Field field = c.getField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    int x = field.getInt(obj);
                    statusBarHeight = activity.getResources().getDimensionPixelSize(x);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    //静态方法获取单例
    public static RedPacketFloatManager getSdkInstance(Activity activity) {
        if (instance == null) {
            synchronized (RedPacketFloatManager.class) {
                if (instance == null) {
                    instance = new RedPacketFloatManager(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    //    移除更多性质悬浮窗
    protected void removeMenu() {
        // All three must be non-null; afterwards menuParams and menuView are cleared, so a second
        // call does nothing.
        if (windowManager != null && menuView != null && menuParams != null) {
            windowManager.removeView(container);
            menuParams = null;
            menuView = null;
        }
    }


    public void init() {   // 悬浮窗显示的View初始化 获得WindowManager对象
        // Makes repeated init calls harmless while the icon window exists; after removeAllWindow
        // the next call builds a new ImageView and new listeners.
        if (windowManager == null) {
            //悬浮窗的图标
            leftIconId = ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{68, -50, 82, -49, 69, -61, 69, -39, 127, -57, 76, -50, 65, -43, 127, -51, 69, -57, 84}, new byte[]{32, -95}));
            rightIconId = ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{91, 125, 77, 124, 90, 112, 90, 106, 96, 116, 83, 125, 94, 102, 96, 96, 86, 117, 87, 102}, new byte[]{63, 18}));
            defaultIconId = ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{-111, 123, -121, 122, -112, 118, -112, 108, -86, 114, -103, 123, -108, 96, -86, 125, -106, 123, -101}, new byte[]{-11, 20}));
            // Taken from the activity, so the icon window is attached to that activity's window.
            windowManager = activity.getWindowManager();
            floatParams = new WindowManager.LayoutParams();

            // 设置悬浮窗口属性
            floatParams.format = 1;
            // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）

            floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // Top-left gravity makes x and y plain offsets from the upper-left corner.
            floatParams.gravity = Gravity.LEFT | Gravity.TOP;

            floatIcon = new ImageView(activity);
            screenWidth = new ScreenAdapter(activity).screenWidth;

            // Static and computed once per process: the smaller of the two 480-based factors, e.g.
            // 2.25 rather than 4.0 on a 1080×1920 display.
            if(scale==0){
                scale=new ScreenAdapter(activity).widthScale<new ScreenAdapter(activity).heightScale?new ScreenAdapter(activity).widthScale:new ScreenAdapter(activity).heightScale;
            }


            floatIcon.setImageResource(defaultIconId);
            floatIcon.getLocationOnScreen(iconLocation);

            int currentX = floatParams.x;
            //封装按压事件
            floatIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Cancels a pending hide so the default image stays up for the whole
                            // gesture.
                            handler.removeCallbacks(hideRunnable);

                            floatIcon.setImageResource(defaultIconId);
                            offsetX = motionEvent.getX();
                            offsetY = motionEvent.getY();
                            downRawX = motionEvent.getRawX();
                            // Subtracting the status-bar height keeps touch y in the same frame
                            // that is written into floatParams.y.
                            downRawY = motionEvent.getRawY() - getStatusBarHeight();
                            posX = motionEvent.getRawX();
                            posY = motionEvent.getRawY() - getStatusBarHeight();
                            Log.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "" + posX + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + posY);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            posX = motionEvent.getRawX();
                            posY = motionEvent.getRawY() - getStatusBarHeight();
                            // Movement within 30 px on both axes is ignored, so jitter during a
                            // tap neither moves the icon nor closes the menu.
                            if (Math.abs(posX - downRawX) < 30 && Math.abs(posY - downRawY) < 30) {
                            } else {
                                removeMenu();
                                updateIconPosition(false);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A hide is scheduled on every release, tap or drag alike.
                            handler.postDelayed(hideRunnable, 3000);
                            if (Math.abs(posX - downRawX) < 30 && Math.abs(posY - downRawY) < 30) {
                            } else {
                                // Snaps to the nearer edge, e.g. with screenWidth 1080, posX 700
                                // becomes 1080 and posX 300 becomes 0; updateIconPosition then
                                // subtracts offsetX from that edge value.
                                if (posX > screenWidth / 2) {
                                    posX = screenWidth;
                                } else {
                                    posX = 0;
                                }
                                // Keeps the icon off the top: with a 120 px icon and a 60 px
                                // status bar, rawY 150 is below 180, so posY becomes 120 before
                                // offsetY is subtracted.
                                if (motionEvent.getRawY() < floatIcon.getHeight() + getStatusBarHeight()) {
                                    posY = floatIcon.getHeight();
                                }
                                updateIconPosition(true);
                                return true;
                            }

                            break;

                    }
                    return false;
                }
            });
            floatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.removeCallbacks(hideRunnable);

                    floatIcon.setImageResource(defaultIconId);

                    floatIcon.getLocationOnScreen(iconLocation);
                    Log.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + iconLocation[0] + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + iconLocation[1]);

                    // Window x at the moment of the click is recorded before the dialog opens.
                    lastX = floatParams.x;
                    showMenu(activity);
                }
            });
            // 设置悬浮窗口长宽数据
            floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

            // Activity.getPreferences uses a file named after the activity class, so each activity
            // class keeps its own saved position.
            prefs = activity.getPreferences(Context.MODE_PRIVATE);
            //默认位置
            posX = prefs.getFloat(StringDecryptor.decrypt(new byte[]{116, 48, 98, 10, 118, 52, 101, 62, 99, 33, 89, 51, 106, 58, 103, 33, 89, 45}, new byte[]{6, 85}), new ScreenAdapter(activity).screenWidth);
            posY = prefs.getFloat(StringDecryptor.decrypt(new byte[]{-26, -11, -16, -49, -28, -15, -9, -5, -15, -28, -53, -10, -8, -1, -11, -28, -53, -23}, new byte[]{-108, -112}), new ScreenAdapter(activity).screenHeight/2);
            // Fixed offsets stand in until the first ACTION_DOWN supplies real ones.
            offsetX = 60;
            offsetY = 60;
            // The first placement uses posX/posY directly, without the offset that
            // updateIconPosition subtracts.
            floatParams.x = (int) posX;
            floatParams.y = (int) posY;
            // 添加悬浮图标

            windowManager.addView(floatIcon, floatParams);

            // The first hide is scheduled right after the icon is added.
            handler.postDelayed(hideRunnable, 3000);

        }

    }

    /**
     * 跟新图标位置
     * @param updatePref 是否更新sharefile
     */
    private void updateIconPosition(boolean updatePref) {
        /* 悬浮窗口更新 */
        floatParams.x = (int) (posX - offsetX);
        // Places the window origin at the touch point minus the in-icon offset, so the grabbed
        // spot stays under the finger.
        floatParams.y = (int) (posY - offsetY);
        windowManager.updateViewLayout(floatIcon, floatParams);
        /* 存储当前位置 */
        if (updatePref) {
            // Only a release (updatePref true) writes preferences; moves during a drag only
            // relayout. posX is cast to int before it is stored, so its fraction is dropped.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(StringDecryptor.decrypt(new byte[]{116, 48, 98, 10, 118, 52, 101, 62, 99, 33, 89, 51, 106, 58, 103, 33, 89, 45}, new byte[]{6, 85}), (int) (posX ));
            editor.putFloat(StringDecryptor.decrypt(new byte[]{-26, -11, -16, -49, -28, -15, -9, -5, -15, -28, -53, -10, -8, -1, -11, -28, -53, -23}, new byte[]{-108, -112}), posY);
            editor.commit();
        }
    }



    /**
     * Detaches the icon and closes the menu, then nulls windowManager so the next init rebuilds
     * everything.
     */
    public void removeAllWindow() {
        if (floatIcon != null && windowManager != null) {
            removeMenu();
            windowManager.removeView(floatIcon);
            windowManager = null;
        }
    }


}
