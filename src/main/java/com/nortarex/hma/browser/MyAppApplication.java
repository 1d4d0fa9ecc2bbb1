/*
 * Process-wide helpers kept in static fields. onCreate publishes the application context and
 * instance, initialises the speech SDK, and caches the PackageManager that isInstalled reads. The
 * other static methods check whether another app is present, launch it, or offer a download that
 * the LoadingServer service carries out.
 */
package com.nortarex.hma.browser;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.iflytek.cloud.SpeechUtility;
import com.nortarex.plug.common.server.LoadingServer;
import com.nortarex.plug.common.view.CommonDialog;

import java.util.List;

public class MyAppApplication extends Application{
    public static Context context;
    static PackageManager pm;
    public static MyAppApplication myAppApplication;
    @Override
    public void onCreate() {
    	// Assigned before any other setup, so code run later in this method, such as the SDK
    	// initialisation, can use the static context.
    	context = this.getApplicationContext();
    	myAppApplication = this;
        super.onCreate();
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        pm = this.getPackageManager();
    }
    
    /**
     * Reads the cached pm, so it works only after onCreate has run.
     */
    public static boolean isInstalled( String packageName){
    	// Scans every installed package and returns true on the first exact name match, or false
    	// if none matches.
    	List<PackageInfo> pInfos = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
    	
		for (PackageInfo info : pInfos) {
			if(info.packageName.equals(packageName)){
				return true;
			}
		}
		return false;
    }
    
	public static void checkVersion(final Activity mainActivity, String msg ) {
		CommonDialog dialog = new CommonDialog();
		// The download service starts only when the dialog's button is clicked; the title and url
		// go to it as extras.
		dialog.showPromptDialog(mainActivity, msg , 0,0,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(mainActivity,
						LoadingServer.class);
				updateIntent.putExtra("title", "健康中心");
				updateIntent.putExtra("url", "https://www.download.example/download/hc/HealthCenter.apk"); 

				mainActivity.startService(updateIntent);
			}
		});
	}
	
	public static boolean checkAPP(Context context, String packageName){
		// A null or empty name returns false without asking the package manager.
		if (packageName == null || "".equals(packageName))  
		    return false;  
		try {  
		    // getApplicationInfo throws NameNotFoundException when no such package exists, and the
		    // catch turns that into false.
		    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
		    return true;  
		} catch (PackageManager.NameNotFoundException e) {  
		    return false;  
		}  
	}
	
	public static void gethealthcare(Activity me) {
		try {
			Intent intent = new Intent();
	        // Uses an explicit component. If that app is absent, startActivity throws, the empty
	        // catch discards the exception, and the call does nothing.
	        intent.setComponent(new ComponentName("com.nortarex.healthcenter", 
	                "com.nortarex.healthcenter.ui.activity.WelcomeActivity"));
	        me.startActivity(intent);
		} catch (Exception e) {
		}
	}
    
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
