/*
 * Static helper that multiplies a view tree's padding, positive layout width and height, and
 * margins by a factor the caller supplies. relayoutViewWithScale scales a view and then recurses
 * into the children of each ViewGroup, read from a field found by reflection. scaleView does the
 * per-view arithmetic. Values change in place, so repeated calls compound the factor.
 */
package com.dornebex.redPacket;

import android.view.View;
import android.view.ViewGroup;

import com.dornebex.stringfrog.StringDecryptor;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * 视图缩放工具类
 */
public class ViewScaler {
    /**
     * Rounds half up through BigDecimal, away from zero for negatives; unlike
     * ScreenAdapter.convertFloatToInt it has no 0–1 floor, so 0.4 → 0 and 2.5 → 3.
     */
    private static int roundToInt(float value){
        BigDecimal decimal = new BigDecimal(value);
        return decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
    private static void scaleView(View view, float scale){
        // A positive padding that scales below 0.5 becomes 1 rather than 0, e.g. 3 at scale 0.1
        // gives 0.3 → 1; zero stays zero and larger values go through roundToInt.
        view.setPadding((view.getPaddingLeft())*scale>0 && (view.getPaddingLeft())*scale<0.5?1:roundToInt(view.getPaddingLeft()*scale),
                (view.getPaddingTop())*scale>0 && (view.getPaddingTop())*scale<0.5?1:roundToInt(view.getPaddingTop()*scale),
                (view.getPaddingRight())*scale>0 && (view.getPaddingRight())*scale<0.5?1:roundToInt(view.getPaddingRight()*scale),
                (view.getPaddingBottom())*scale>0 && (view.getPaddingBottom())*scale<0.5?1:roundToInt(view.getPaddingBottom()*scale));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(params!=null){
            // Only explicit sizes are scaled, e.g. width 100 at scale 1.5 becomes 150; the
            // negative MATCH_PARENT and WRAP_CONTENT constants are left untouched.
            if(params.width>0){
                params.width = roundToInt(params.width * scale);
            }
            if(params.height>0){
                params.height= roundToInt(params.height * scale);
            }
            if(params instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                // Margins follow the same floor of 1 for small positive results; negative margins
                // are scaled and rounded with their sign kept.
                if(marginLayoutParams.leftMargin*scale>0 && marginLayoutParams.leftMargin*scale<0.5){
                    marginLayoutParams.leftMargin = 1;
                }else{
                    marginLayoutParams.leftMargin = roundToInt(marginLayoutParams.leftMargin*scale);
                }
                if(marginLayoutParams.rightMargin*scale>0 && marginLayoutParams.rightMargin*scale<0.5){
                    marginLayoutParams.rightMargin = 1;
                }else{
                    marginLayoutParams.rightMargin = roundToInt(marginLayoutParams.rightMargin*scale);
                }
                if(marginLayoutParams.topMargin*scale>0 && marginLayoutParams.topMargin*scale<0.5){
                    marginLayoutParams.topMargin = 1;
                }else{
                    marginLayoutParams.topMargin = roundToInt(marginLayoutParams.topMargin*scale);
                }
                if(marginLayoutParams.bottomMargin*scale>0 && marginLayoutParams.bottomMargin*scale<0.5){
                    marginLayoutParams.bottomMargin = 1;
                }else{
                    marginLayoutParams.bottomMargin = roundToInt(marginLayoutParams.bottomMargin*scale);
                }
            }
        }
    }
    /**
     * A null view ends the recursion, which also skips null entries in a child array. If reading
     * the child field fails, the error is printed and only this view is scaled.
     */
    public static void relayoutViewWithScale(View rootview, float scale){
        if(rootview!=null){
            scaleView(rootview, scale);
            if(rootview instanceof ViewGroup){
                View[] views = null;
                try {
                    Field field = ViewGroup.class.getDeclaredField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    field.setAccessible(true);
                    views = (View[])field.get(rootview);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if(views!=null){
                    for(View view:views){
                        relayoutViewWithScale(view, scale);
                    }
                }
            }
        }
    }
}
