/*
 * Static hooks for a live-streaming feature that, as written, report the feature as off:
 * isOpenBBLive and useBBLivePlugin return false for any input, showWifiTv returns an empty string
 * whatever the context, and the other methods ignore their arguments and return without any
 * effect.
 */
package cn.pelderix.meetoftuhao.module.base.utils;

import android.content.Context;

public class BBLiveUtil {

    public static boolean isOpenBBLive(){
        return false;
    }

    public static boolean useBBLivePlugin(int cate){
        return false;
    }

    public static void attachBaseContext(Context context){
    }

    public static void initBBLiveSdkOnCreate(Context context){
    }

    public static void initBBLiveSdk(Context context){
    }

    public static void handlerBBLiveInstallResult(boolean result){
    }


    public static void setBBLiveUserInfo(){
    }

    public static void loadBBLiveFragment(android.support.v4.app.FragmentManager fragmentManager){
    }

    public static void killBaoBaoSdkPluginProcess(){
    }

    public static void handleBBLiveDealPush(Context context, String msg){
    }

    public static String showWifiTv(Context context){
        return "";
    }

    public static void downloadBBLivePlugin(Context context, BBLiveListener listener){
    }



}
