/*
 * Detects, measures and hides the system navigation bar for an Activity or Dialog window.
 * navigationBarIsShow decides visibility by comparing decor and content heights, or else real and
 * usable display metrics. getNavigationBarHeight depends on it and returns 0 when no bar is found,
 * and the hideNavigation overloads apply immersive flags chosen by API level.
 */
package com.jaldatix.android.baselibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;

public class NavigationUtils {

    private NavigationUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Activity context) {
        int result = 0;
        // 获取导航栏高度
        if (navigationBarIsShow(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            //获取NavigationBar的高度
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;

    }

    /**
     * 导航栏是否显示
     */
    public static boolean navigationBarIsShow(Activity context) {
        if (context == null) {
            return false;
        }
        //低于17 直接视为没有虚拟按键
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        }
        Window window = context.getWindow();
        if (window != null && window.getDecorView() != null) {
            View decorView = window.getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) decorView;
                if (viewGroup.getChildCount() > 0) {
                    View child = viewGroup.getChildAt(0);
                    // A zero-height child has not been laid out yet, so the metrics comparison is
                    // used instead.
                    if (child.getHeight() > 0) {
                        // Example: a 2340 px decor, 2214 px content and a 126 px bar give 2214 +
                        // 126 = 2340, so true; any other sum means no bottom bar.
                        return decorView.getHeight() == child.getHeight() + BarUtils.getNavBarHeight();
                    }
                }
            }
        }
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics point = new DisplayMetrics();
        display.getRealMetrics(point);
        int h_r = point.heightPixels;
        int w_r = point.widthPixels;
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int hd = metrics.heightPixels;
        int wd = metrics.widthPixels;
        // Real metrics include system decorations and getMetrics excludes them, so a gap on either
        // axis means a bar, the width gap catching a side bar in landscape; e.g. 2340 real and
        // 2214 usable height give bottomH 126.
        int bottomH = h_r - hd;
        int rightW = w_r - wd;
        return rightW > 0 || bottomH > 0;
    }

    /**
     * 隐藏导航栏
     */
    public static void hideNavigation(Activity context){
        if(context==null){
            return;
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = context.getWindow();
            // setNavigationBarColor works only with FLAG_TRANSLUCENT_NAVIGATION cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence this clear and the addFlags below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Sticky immersive mode lets a swipe show the bar briefly before it hides again; the
            // status bar stays visible since FULLSCREEN is not set.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.BLACK);
        }else if (Build.VERSION.SDK_INT > 11) {
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
    /**
     * 隐藏导航栏
     */
    public static void hideNavigation(Dialog dialog){
        if(dialog==null||dialog.getWindow()==null){
            return;
        }
        Window window=dialog.getWindow();
        // Dialogs get fullscreen immersive flags from KitKat on; the bar color is set only from
        // Lollipop, where that API exists.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                window.setNavigationBarColor(Color.BLACK);
            }
        }
    }
}
