/*
 * Builds dialogs whose body is a vertical stack of views inside a ScrollView, and turns a button
 * press into a call to that button's DialogAction listener. The static open also serves
 * ConfirmDialog: it sets the icon, title, body and buttons on an AlertDialog.Builder and routes
 * each button to the Runnable at the same index. On a press, press copies the action's args and
 * appends the body's current inputs from getInputs. The listener therefore receives the caller's
 * values followed by what the user entered.
 */
package com.jalbevex.realestatetransferincometax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalbevex.realestatetransferincometax.AppUtils.ArgHolder;
import com.jalbevex.realestatetransferincometax.AppUtils.DialogAction;

/**
 * A dialog whose body is a stack of views. Its labels go, in order, to the positive, negative and
 * neutral buttons, and a press hands the action's args with the body's inputs to its listener.
 */
public class MessageDialog {

	Activity activity;
	AlertDialog dialog;
	/**
	 * Kept so getInputs can read the inputs when a button is pressed, after show has returned.
	 */
	View[] bodyViews;
	
	public DialogAction positiveAction, negativeAction, neutralAction;
	
	public MessageDialog(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Builds and shows the dialog for MessageDialog and ConfirmDialog. A null title or label means
	 * none; presses[i] runs for labels[i].
	 */
	static AlertDialog open(Activity activity, boolean cancelable, int iconResId, String title, View body,
			String[] labels, final Runnable[] presses) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(cancelable);
		
		if(iconResId != 0)
			builder.setIcon(iconResId);
		if(title != null)
			builder.setTitle(title);
		
		builder.setView(body);
		
		DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dlg, int which) {
				try {
					// Any other which value, that is BUTTON_NEUTRAL, runs presses[2].
					if(which == DialogInterface.BUTTON_POSITIVE)
						presses[0].run();
					else if(which == DialogInterface.BUTTON_NEGATIVE)
						presses[1].run();
					else
						presses[2].run();
				}
				catch(Exception ex) { ex.printStackTrace(); }
			}
		};
		
		if(labels[0] != null)
			builder.setPositiveButton(labels[0], ocl);
		if(labels[1] != null)
			builder.setNegativeButton(labels[1], ocl);
		if(labels[2] != null)
			builder.setNeutralButton(labels[2], ocl);
		
		AlertDialog dlg = builder.create();
		// The dialog is shown before it is returned, so callers get a visible dialog they can
		// dismiss later.
		dlg.show();
		return dlg;
	}
	
	public void show(boolean cancelable, int iconResId, String title, String positiveLabel, String negativeLabel,
			String neutralLabel, View[] views) {
		try {
			bodyViews = views;
			
			LinearLayout body = new LinearLayout(activity);
			body.setOrientation(LinearLayout.VERTICAL);
			body.setPadding(40, 20, 40, 20);
			
			for(View view : views) {
				// Null entries are skipped, which lets callers leave out an optional view.
				if(view != null)
					body.addView(view);
			}
			
			ScrollView sv = new ScrollView(activity);
			sv.addView(body);
			
			dialog = open(activity, cancelable, iconResId, title, sv,
					new String[] { positiveLabel, negativeLabel, neutralLabel }, new Runnable[] {
						new Runnable() { @Override public void run() { press(positiveAction); } },
						new Runnable() { @Override public void run() { press(negativeAction); } },
						new Runnable() { @Override public void run() { press(neutralAction); } } });
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	public void show(boolean cancelable, String title, String message, String label1) {
		show(cancelable, title, message, label1, null, null);
	}
	
	public void show(boolean cancelable, String title, String message, String label1, String label2) {
		show(cancelable, title, message, label1, label2, null);
	}
	
	public void show(boolean cancelable, String title, String message, String label1, String label2, String label3) {
		TextView tv = new TextView(activity);
		tv.setText(message);
		// A plain TextView is not an input, so these dialogs pass only the action's own args.
		show(cancelable, 0, title, label1, label2, label3, new View[] { tv });
	}
	
	void press(DialogAction action) {
		if(action == null || action.listener == null)
			return;
		
		// Copying keeps the appended inputs from piling up in action.args across presses. With
		// args holding one item and a body of an EditText reading "5" and a CheckBox, the listener
		// gets that item, "5" and the CheckBox.
		ArgHolder<Object> args = action.args != null ? action.args.copy() : new ArgHolder<Object>();
		ArgHolder<Object> inputs = getInputs();
		AppUtils.Cursor cursor = new AppUtils.Cursor();
		Object item;
		
		// Inputs never hold null, so this loop reads all of them.
		while((item = inputs.next(cursor)) != null)
			args.add(item);
		
		action.listener.onTouchEvent(args);
	}
	
	/**
	 * The body's inputs in order: a RadioGroup or CheckBox as itself, an EditText as its text.
	 */
	public ArgHolder<Object> getInputs() {
		ArgHolder<Object> inputs = new ArgHolder<>();
		
		if(bodyViews == null)
			return inputs;
		
		for(View view : bodyViews) {
			// Only the top-level views passed to show are checked; an input nested inside a layout
			// is not found.
			if(view instanceof RadioGroup || view instanceof CheckBox)
				inputs.add(view);
			else if(view instanceof EditText)
				inputs.add(((EditText)view).getText().toString());
		}
		
		return inputs;
	}
	
	public void dismiss() {
		if(dialog != null)
			dialog.dismiss();
	}
}
