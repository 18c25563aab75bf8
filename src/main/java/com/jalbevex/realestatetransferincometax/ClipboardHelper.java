/*
 * Puts text on the system clipboard through the activity's ClipboardManager, replacing any earlier
 * clip with a plain-text clip labelled "text".
 */
package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardHelper {

	Activity activity;
	
	public ClipboardHelper(Activity activity) {
		this.activity = activity;
	}
	
	public void copyText(String text) {
		ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
