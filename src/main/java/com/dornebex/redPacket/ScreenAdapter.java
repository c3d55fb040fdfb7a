/*
 * Reads the activity's display size and derives width and height factors against a 480-pixel base.
 * It can then scale a view tree's padding, fixed sizes and margins by the width factor.
 * resetViewWithScale walks the tree, reading each ViewGroup's children from a field found by
 * reflection. scaleView applies the factor to each view, rounding with convertFloatToInt.
 */
package com.dornebex.redPacket;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.stringfrog.StringDecryptor;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * 窗口自适应工具
 */
public class ScreenAdapter {
    /**
     * Taken from the activity's resources each time an instance is constructed; none of the values
     * are cached across instances.
     */
    private DisplayMetrics metrics;
    public int screenWidth;
    public int screenHeight;
    //布局缩放比例
    public float widthScale;
    public float heightScale;
    private boolean scaled  =false;

    public ScreenAdapter(Activity activity){
        super();
        this.readMetrics(activity);
    }

    //读取屏幕信息
    private void readMetrics(Activity acitivity){
        //读取屏幕信息
        metrics = acitivity.getResources().getDisplayMetrics();
        screenWidth=metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        // Both axes use 480 as the base, e.g. a 1080×1920 display gives widthScale 2.25 and
        // heightScale 4.0.
        heightScale=screenHeight/480.0f;
        widthScale=screenWidth/480.0f;
    }

    /**
     * Every dimension, vertical ones included, is multiplied by widthScale so proportions follow
     * the width. A positive value that scales below 0.5 becomes 1 instead of 0, e.g. padding 1 at
     * widthScale 0.4 gives 0.4 → 1. Only width and height above 0 are scaled, so MATCH_PARENT (-1)
     * and WRAP_CONTENT (-2) stay as they are.
     */
    private void scaleView(View view){
        int paddingLeft = (view.getPaddingLeft())*widthScale>0 && (view.getPaddingLeft())*widthScale<0.5?1:convertFloatToInt(view.getPaddingLeft()*widthScale);
        int paddingRight= (view.getPaddingRight())*widthScale>0 && (view.getPaddingRight())*widthScale<0.5?1:convertFloatToInt(view.getPaddingRight()*widthScale);
        int paddingTop = (view.getPaddingTop())*widthScale>0 && (view.getPaddingTop())*widthScale<0.5?1:convertFloatToInt(view.getPaddingTop()*widthScale);
        int paddingBottom= (view.getPaddingBottom())*widthScale>0 && (view.getPaddingBottom())*widthScale<0.5?1:convertFloatToInt(view.getPaddingBottom()*widthScale);
        view.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params!=null){
            if(params.width>0){
                params.width=convertFloatToInt(params.width*widthScale);
            }
            if(params.height>0){
                params.height=convertFloatToInt(params.height*widthScale);
            }
            if(params instanceof ViewGroup.MarginLayoutParams){
               ViewGroup.MarginLayoutParams marginLayoutParams =(ViewGroup.MarginLayoutParams) params;
                if(marginLayoutParams.leftMargin*widthScale>0 && marginLayoutParams.leftMargin*widthScale<0.5){
                    marginLayoutParams.leftMargin=1;
                }else{
                    marginLayoutParams.leftMargin=convertFloatToInt(marginLayoutParams.leftMargin*widthScale);
                }
                if(marginLayoutParams.rightMargin*widthScale>0 && marginLayoutParams.rightMargin*widthScale<0.5){
                    marginLayoutParams.rightMargin=1;
                }else{
                    marginLayoutParams.rightMargin=convertFloatToInt(marginLayoutParams.rightMargin*widthScale);
                }
                if(marginLayoutParams.topMargin*widthScale>0 && marginLayoutParams.topMargin*widthScale<0.5){
                    marginLayoutParams.topMargin=1;
                }else{
                    marginLayoutParams.topMargin=convertFloatToInt(marginLayoutParams.topMargin*widthScale);
                }
                if(marginLayoutParams.bottomMargin*widthScale>0 && marginLayoutParams.bottomMargin*widthScale<0.5){
                    marginLayoutParams.bottomMargin=1;
                }else{
                    marginLayoutParams.bottomMargin=convertFloatToInt(marginLayoutParams.bottomMargin*widthScale);
                }
            }
        }
    }

    /**
     * Rounds half up through BigDecimal, but any value strictly between 0 and 1 gives 1, so a
     * small positive size never vanishes: 2.5 → 3, 0.3 → 1, -1.5 → -2, since HALF_UP rounds away
     * from zero.
     */
    public int convertFloatToInt(float value){
        BigDecimal decimal=new BigDecimal(value);
        return value>0&&value<1?1: decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    //重置布局
    public void resetViewWithScale(View rootview){
        if(rootview!=null){
            if(!scaled){
                scaled=true;
            }
            scaleView(rootview);
            if(rootview instanceof ViewGroup){
                View[] views = null;
                try {
                    // If the field lookup or the read fails, the error is printed and only the
                    // root view is scaled.
                    Field field=ViewGroup.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    field.setAccessible(true);
                    views=(View[])field.get(rootview);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if(views!=null){
                    for (View view:views){
                       resetViewWithScale(view);
                    }
                }
            }
        }
    }
}
