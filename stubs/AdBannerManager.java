package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad banner: no ad network can be reached here, so it shows no ad and keeps
 * only the state its callers drive.
 */
public class AdBannerManager {

	boolean started, paused, destroyed;
	
	public AdBannerManager(Activity activity, RelativeLayout layout, boolean live) { }
	
	public void setOffset(float offset) { }
	public void start() { started = true; }
	public void showAd() { }
	public void pause() { paused = true; }
	public void resume() { paused = false; }
	public void destroy() { destroyed = true; }
}
