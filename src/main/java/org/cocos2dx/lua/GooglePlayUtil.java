/*
 * Coordinates Google Play startup work and passes login and payment calls on to their handlers.
 * For the GOOGLEPLAY channel, game resources come from an expansion zip unpacked into a gobb
 * folder under the app's files directory. checkObbPath treats that folder as ready only if it
 * holds a marker file named after the version code. If the marker is missing, it wipes the folder,
 * records the expected expansion file and opens the downloader activity. validateXAPKZipFiles
 * unzips the expansion file, writes the marker and starts GameActivity. Other channels get an
 * empty path and skip all of this. Activity results are offered to login first and to payment
 * second.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.example.expansion.downloader.SampleDownloaderActivity;
import com.example.expansion.downloader.ZipHelper;

import java.io.File;
import java.util.ArrayList;

public class GooglePlayUtil {
	/**
	 * List of expected expansion files. initXAPKFile appends to it and nothing here clears it, so
	 * each restart adds another entry.
	 */
	public static ArrayList<XAPKFile> xAPKS = new ArrayList<XAPKFile>();
	
	public static boolean checkObbPath(Activity activeInstance)
	{
		String path = getObbPath(activeInstance);
		System.out.println("googlePlaySDK getObbPath="+ path);

		// An empty path means a channel other than GOOGLEPLAY, which needs no expansion files, so
		// the method returns true.
		if(! "".equals(path)){
			boolean restart = false;
            File resFile = new File(path);
            // For example, with version code 5 the marker is gobb/gobb_ver_5. A folder left by
            // version 4 holds only gobb_ver_4, so it is cleared and downloaded again.
            if(!(resFile.exists() && resFile.isDirectory())){
            	restart = true;
            }else{
            	File checkFile = new File(path + "/" + getObbVersionFileName(activeInstance));
            	if(!(checkFile.exists() && checkFile.isFile())){
            		restart = true;
            	}
            }
            
            if(restart){
            	System.out.println("googlePlaySDK restart step = 1");
            	AppActivity.deleteAllFilesOfDir(resFile);
            	System.out.println("googlePlaySDK restart step = 2");
            	initXAPKFile(activeInstance);
            	System.out.println("googlePlaySDK restart step = 3");
                Intent myIntent = new Intent(activeInstance, SampleDownloaderActivity.class);
    			activeInstance.startActivity(myIntent);
    			System.out.println("googlePlaySDK restart step = 4");
    			// Returning false tells the caller that the downloader was started instead of the
    			// game.
    			return false;
            }
		}

		return true;
	}
	
	public static String getObbVersionFileName(Activity activeInstance){
		return "gobb_ver_" + AppActivity.getVersionCode(activeInstance);
	}
	
	public static void initXAPKFile(Activity activeInstance){
		// Falls back to "0" when the metadata or the GOOGLE_PLAY_MAIN_SIZE key is missing, so the
		// entry is built with size 0.
		String msize = "0";
		try {
			ApplicationInfo info = activeInstance.getPackageManager().getApplicationInfo(activeInstance.getPackageName(), PackageManager.GET_META_DATA);
			msize = info.metaData.get("GOOGLE_PLAY_MAIN_SIZE").toString();
		} catch (Exception e) {
		}
		System.out.println("googlePlaySDK AppActivity.getVersionCode(instance)=" + AppActivity.getVersionCode(activeInstance) +";" + Long.parseLong(msize));
		xAPKS.add(new XAPKFile(true, AppActivity.getVersionCode(activeInstance),Long.parseLong(msize)));
		System.out.println("googlePlaySDK XAPK succ!!!");
	}
	
	public static void initSDK() {
		GooglePlayPay.initSDK(AppActivity.instance);
		GooglePlayLogin.initSDK(AppActivity.instance);
	}
	
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false whenever login claims the request code; otherwise it returns the payment
		// handler's answer.
		return !GooglePlayLogin.onActivityResult(requestCode, resultCode, data) ? GooglePlayPay.onActivityResult(requestCode, resultCode, data) : false;
	}
	
	public static String getObbPath(Activity activeInstance) {
		System.out.println("googlePlaySDK getChannelId="+ AppActivity.getChannelId());
		// For example, on the GOOGLEPLAY channel this returns the app's files directory path
		// followed by "/gobb".
		return "GOOGLEPLAY".equals(AppActivity.getChannelId()) ? activeInstance.getApplicationContext().getFilesDir().getAbsolutePath() + "/gobb" : "";
	}
	 
	public static boolean upzipApkExFile(Activity activeInstance) {
        ZipResourceFile expansionFile;
		try {
			// Opens the main expansion file for the current version code with patch version 0.
			// Only the archive name of its first entry is passed to ZipHelper.unzip, with the gobb
			// folder as the target.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(activeInstance, AppActivity.getVersionCode(activeInstance), 0);
			ZipResourceFile.ZipEntryRO[] zip = expansionFile.getAllEntries();
			String path = getObbPath(activeInstance);
			System.out.println("googlePlaySDK upzipApkExFile path="+path);
			File file = new File(path);
	        ZipHelper.unzip(zip[0].mZipFileName, file);
	        System.out.println("googlePlaySDK unzip success!");
	        // The marker is written only after the unzip succeeds, so a failed unzip leaves
	        // checkObbPath to start the download again on the next launch.
	        AppActivity.saveFile(getObbPath(activeInstance) + "/" + getObbVersionFileName(activeInstance), "goob");
	        System.out.println("googlePlaySDK saveObbCheckFile success!");
	        return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}  
	}
	
	public static void validateXAPKZipFiles(Activity activeInstance) {
		System.out.println("googlePlaySDK validateXAPKZipFiles step=1");
        // The unzip runs synchronously before GameActivity starts; if it fails, the caller stays open.
        if(!upzipApkExFile(activeInstance)){
        	return;
        }
        System.out.println("googlePlaySDK validateXAPKZipFiles step=2");
        Intent myIntent = new Intent(activeInstance, GameActivity.class);
		activeInstance.startActivity(myIntent);
		// Finishing this activity removes it from the back stack once GameActivity has been
		// started.
		activeInstance.finish();
	}
	
	public static int toPay(int pt, String m, String orderId, String gname,String url){
		return GooglePlayPay.toPay(pt, m, orderId, gname, url);
	}
	
	public static void checkPayResult(String slist){
		// Inventory checks run only on the GOOGLEPLAY channel; on other channels this call does
		// nothing.
		if("GOOGLEPLAY".equals(AppActivity.getChannelId())){
			GooglePlayPay.gotInventoryListener(slist);
		}
	}
	
	public static void login(int callback) {
		GooglePlayLogin.login(callback);
	}
	
	public static void logout() {
		GooglePlayLogin.logout();
	}

	/**
	 * Login is torn down first, then the payment helper is disposed.
	 */
	public static void onDestroy(){
		GooglePlayLogin.onDestroy();
		GooglePlayPay.onDestroy();
	}
}
