/*
 * Shows a scrolling text message with up to three buttons through MessageDialog.open and runs the
 * pressed button's DialogConfig. Every show overload ends in open, which wraps the message in a
 * padded TextView inside a ScrollView so long text can scroll. Each button's Runnable reads its
 * action field only when pressed, so positiveAction and the others may be assigned after show.
 */
package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A message with up to three buttons. Labels go, in order, to the positive, negative and neutral
 * buttons, and a press runs that button's DialogConfig callbacks.
 */
public class ConfirmDialog {

	Activity activity;
	AlertDialog dialog;
	
	public DialogConfig positiveAction, negativeAction, neutralAction;
	
	public ConfirmDialog(Activity activity) {
		this.activity = activity;
	}
	
	public void show(boolean cancelable, int iconResId, String title, String message, String positiveLabel) {
		open(cancelable, iconResId, title, message, positiveLabel, null, null);
	}
	
	public void show(boolean cancelable, int iconResId, String title, String message, String positiveLabel,
			String negativeLabel) {
		open(cancelable, iconResId, title, message, positiveLabel, negativeLabel, null);
	}
	
	public void show(boolean cancelable, String title, String message, String positiveLabel, String negativeLabel,
			String neutralLabel) {
		open(cancelable, 0, title, message, positiveLabel, negativeLabel, neutralLabel);
	}
	
	void open(boolean cancelable, int iconResId, String title, String message, String positiveLabel,
			String negativeLabel, String neutralLabel) {
		try {
			TextView tv = new TextView(activity);
			tv.setText(message);
			tv.setPadding(40, 20, 40, 20);
			
			ScrollView sv = new ScrollView(activity);
			sv.addView(tv);
			
			// A null label gives no button; the three Runnables line up with the label array by
			// index.
			dialog = MessageDialog.open(activity, cancelable, iconResId, title, sv,
					new String[] { positiveLabel, negativeLabel, neutralLabel }, new Runnable[] {
						new Runnable() { @Override public void run() { press(positiveAction); } },
						new Runnable() { @Override public void run() { press(negativeAction); } },
						new Runnable() { @Override public void run() { press(neutralAction); } } });
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	void press(DialogConfig config) {
		// A button with no DialogConfig does nothing beyond the dialog's own closing.
		if(config == null)
			return;
		
		// onClick runs before onClickWithArgs; args is passed as is, not copied, so a listener's
		// changes to it remain for the next press.
		if(config.onClick != null)
			config.onClick.onEvent();
		if(config.onClickWithArgs != null)
			config.onClickWithArgs.onEvent(config.args != null ? config.args : new AppUtils.ArgHolder<Object>());
	}
}
