/*
 * Builds one AppInfo record for each package the PackageManager reports. Each record gets the
 * package name, label, version name and version code, and is marked as a system app or a user app.
 * The PackageManager is fetched once in the constructor and reused by every getAllApps call, and
 * filterApp decides the system flag.
 */
package com.jalrovik.livetv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrovik.livetv.datas.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {
 private PackageManager pm;
 
 public AppInfoProvider(Context context) {
  pm = context.getPackageManager();
 }
 /**
  * 获取手机内所有应用
  */
 public List<AppInfo> getAllApps() {
  List<AppInfo> list = new ArrayList<AppInfo>();
  // 2.1. getInstalledPackages 获取手机内所有应用程序
  // 2.2. int flags 传入的过滤条件
  List<PackageInfo> packageInfos = pm.getInstalledPackages(
    PackageManager.GET_UNINSTALLED_PACKAGES);
  for (PackageInfo info : packageInfos) {
		AppInfo myAppInfo = new AppInfo();
   String packageName = info.packageName;
   ApplicationInfo appInfo = info.applicationInfo;
   // 程序名
   String appName = appInfo.loadLabel(pm).toString();
   //版本名
   String verName=info.versionName;
   //版本号
   int verCode = info.versionCode;
   myAppInfo.setVerCode(verCode);
   myAppInfo.setVerName(verName);
   myAppInfo.setPackageName(packageName);
   myAppInfo.setAppName(appName);
   
   // filterApp returns true for user apps, so the flag is inverted here: a true result stores
   // systemApp as false.
   if(filterApp(appInfo)){
	   myAppInfo.setSystemApp(false);
   }else{
	   myAppInfo.setSystemApp(true);
   }
   list.add(myAppInfo);
  }
  return list;
 }
 
 
 /**
  * 过滤器
  * 
  * @param appInfo 用户安装的应用返回true，系统进程返回false
  */
 public boolean filterApp(ApplicationInfo appInfo) {
		// An updated system app counts as a user app even when FLAG_SYSTEM is also set, so only a
		// system app that was never updated returns false.
		if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			//已更新的系统程序
			return true;
		}else if((appInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0){
			//非系统程序
			return true;
		}
		return false;
	} 
}
