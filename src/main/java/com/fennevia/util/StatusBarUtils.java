/*
 * Colors the status bar on API 19 and later by making it translucent and placing a colored view of
 * status-bar height in the activity's content view. It also reads status and navigation bar
 * heights from the platform's dimension resources.
 */
package com.fennevia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

public class StatusBarUtils {

	public static void setStatusBarColor(Activity act,int statusBarColor) {
	  if (Build.VERSION.SDK_INT >= 19) {
	     //生成一个状态栏大小的矩形
	     ViewGroup decor=(ViewGroup) act.findViewById(android.R.id.content);
		 // The tag lets repeat calls reuse one view instead of adding another each time.
		 View statusView=decor.findViewWithTag("StatusBarCompatView");
		 if (statusView==null) {
			statusView=new View(act);
			statusView.setTag("StatusBarCompatView");
			decor.addView(statusView,new LayoutParams(LayoutParams.MATCH_PARENT,getStatusBarHeight(act)));
		 }
		 //设置statusBackground颜色
		 statusView.setBackgroundColor(statusBarColor);
		 //设置window属性
		 act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				                  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void setStatusBarTransparent(Activity act) {
		// Alpha 0 makes the strip invisible while the translucent flag still applies.
		setStatusBarColor(act,0x00000000);
	}
	
	public static int getStatusBarHeight(Context context) { 
	    int result = 0;   
	      
	    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");   
	    // getIdentifier gives 0 when the resource is absent, and the height then stays 0.
	    if (resourceId > 0)   
	        result = context.getResources().getDimensionPixelSize(resourceId);   
	      
	    return result;   
	}
	
	 public static int getNavigationBarHeight(Context context) { 
	    	int result = 0;
	        int resourceId = context.getResources().getIdentifier("navigation_bar_height","dimen", "android");	      
            // Both a missing resource and a device judged to lack a navigation bar give 0.
            if (resourceId<=0) {
				return result;
			}
            if (hasNavigationBar(context)) {
				result = context.getResources().getDimensionPixelSize(resourceId);   
			}
        	return result;   
	 }

     private static boolean hasNavigationBar(Context context) {
    	    // A navigation bar is assumed only when neither a permanent menu key nor a back key is
    	    // reported.
    	    boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
    	    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    	    if (!hasMenuKey && !hasBackKey) {
    	        // Some devices have neither hardware keys - they just have navigation bar
    	        return true;
    	    }
    	    return false;
     }

}
