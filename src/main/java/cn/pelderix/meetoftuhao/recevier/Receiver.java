/*
 * Routes broadcasts by action string. Several actions start or stop NewsService, each with its own
 * action set on the service intent. A finished download is installed when APKUtils has recorded
 * its package name or file name. A newly added package that was recorded is opened once and then
 * forgotten.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventReporter;
import frame.util.LogUtils;

import java.io.File;

public class Receiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("startNewsService")) {// 开启NewsService
			// The NewsService branches differ only in the action string placed on intent2 and in
			// whether startService or stopService is called.
			Intent intent2 = new Intent(context, NewsService.class);
			intent2.setAction("cn.pelderix.meetoftuhao.service.NewsService");
			context.startService(intent2);
		} else if (intent.getAction().equals("stopNewsService")) {// 停止NewsService
			Intent intent2 = new Intent(context, NewsService.class);
			intent2.setAction("cn.pelderix.meetoftuhao.service.NewsService");
			context.stopService(intent2);
		} else if (intent.getAction().equals("fromNewsService")) {// 广播接收到来自当前服务的广播就开启或关闭服务
			Intent intent2 = new Intent(context, NewsService.class);
			intent2.setAction("cn.pelderix.meetoftuhao.service.NewsService");
			// fromNewsService restarts the service only while MyApplication.isBackstage is false,
			// and otherwise stops it.
			if (!MyApplication.isBackstage) {// 在前台,开启服务
				context.startService(intent2);// 重启服务
			} else {
				context.stopService(intent2);
			}
		} else if (TextUtils.equals(intent.getAction(), "startDataConfigService")) {//后台配置信息服务广播
			LogUtils.log("xxx", "Receiver 接收到广播");
			Intent intent2 = new Intent(context, NewsService.class);
			intent2.setAction("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig");
			context.startService(intent2);
		} else if (TextUtils.equals(intent.getAction(), "startShowDialogTimer")) {//开启显示弹窗的计时
			Intent intent2 = new Intent(context, NewsService.class);
			intent2.setAction("cn.pelderix.meetoftuhao.service.NewsService.ShowDialogTimer");
			context.startService(intent2);
		} else if (TextUtils.equals(intent.getAction(), "startAppActivateService")) {//开启激活App服务
			LogUtils.log("xxx", "Receiver 接收到广播");
			Intent intent2 = new Intent(context, NewsService.class);
			intent2.setAction("cn.pelderix.meetoftuhao.service.NewsService.appActivateService");
			context.startService(intent2);
		} else if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// A missing download id extra becomes -1. When queryDownloadFile returns null, nothing
			// is installed.
			File file = APKUtils.queryDownloadFile(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
			if (file != null) {
				String packageName = APKUtils.getApkPackageName(context, file.getPath());
				// There are two install paths. If the package is already recorded, the app is
				// installed and a download event is reported. If only the file name is recorded,
				// the app is installed and the record moves from the name list to the package
				// list, so that the PACKAGE_ADDED branch will recognise it; this path reports
				// nothing. An empty package name takes neither path.
				if (!TextUtils.isEmpty(packageName) && APKUtils.isContainsPackageName(packageName)) {//已保存该包名
					APKUtils.installApk(context, file);
					EventReporter.reportAdDownloadComplete(packageName);//上报埋点
				} else if (!TextUtils.isEmpty(packageName) && APKUtils.isContainsAppName(file.getName())) {//未保存包名，但保存了文件名
					APKUtils.installApk(context, file);
					APKUtils.addPackageName(packageName);//保存apk包名
					APKUtils.removeAppName(file.getName());//移出保存的appNeme
				}
			}
		} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
			String packageInfo = intent.getDataString();
			if (packageInfo != null) {
				// getDataString has the form "package:com.example.app", so splitting on ':' and
				// taking index 1 yields "com.example.app".
				String packageName = packageInfo.split(":")[1];
				if (APKUtils.isContainsPackageName(packageName)) {
					APKUtils.openApp(context, packageName);
					// Removing the package after opening it means a later reinstall of the same
					// package is not auto-launched.
					APKUtils.removePackageName(packageName);
				}
			}
		}
	}
		
}
