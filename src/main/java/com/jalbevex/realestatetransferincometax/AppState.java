/*
 * Holds one shared instance of the app's state, made on the first getInstance call, and shows
 * toasts and one-button message dialogs on the current activity. The activity field must be set
 * before init, showToast or any dialog call, since each of them reads it; init then derives
 * dataDir from that activity.
 */
package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * The app's shared state: the current activity, its resources, the data folder and the screen.
 */
public class AppState {

	static AppState instance;
	
	public static AppState getInstance() {
		if(instance == null)
			instance = new AppState();
		
		return instance;
	}
	
	public Activity activity;
	public Resources resources;
	public String dataDir;		// ends with "/"
	public String deviceModel;
	public boolean showAds;
	public int screenWidth, screenHeight;
	public boolean initialized;
	
	/**
	 * Points dataDir at the activity's files folder.
	 */
	public void init() {
		// The trailing slash lets callers append a file name directly.
		dataDir = activity.getFilesDir().getAbsolutePath() + "/";
	}
	
	public void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	public void showError(String message) {
		showMessage(true, message);
	}
	
	public void showErrorCode(int code) {
		showError("오류가 발생했습니다 (오류 코드: " + code + ")");
	}
	
	public void showMessage(boolean cancelable, String message) {
		new MessageDialog(activity).show(cancelable, null, message, "[ 닫 기 ]");
	}
}
