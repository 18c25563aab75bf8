/*
 * Gives Robolectric tests a launched MainActivity and helpers that drive it like a user. start
 * builds the activity through its full setup and keeps its TaxCalcView, and tap sends a down and
 * an up touch at a sprite's centre. The dialog helpers search the latest AlertDialog's view tree
 * for texts, buttons, radio buttons, check boxes and edit fields. The main looper is paused, so
 * every action is followed by idle or wait to run posted work, including the calc button's delayed
 * form. trapExit installs a security manager to catch System.exit.
 */
package com.jalbevex.realestatetransferincometax;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalbevex.realestatetransferincometax.SpriteKit.Sprite;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts MainActivity as the app does and drives its dialogs and sprites.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	TaxCalcView view;
	/**
	 * Null until trapExit catches an exit.
	 */
	Integer exitStatus;
	
	/** A later launch: agreed.dat is there, so the calculator opens at once. */
	void startAgreed() {
		// The path matches AppState.dataDir: the files folder with a trailing slash.
		AppUtils.writeByteToFile((byte)1, RuntimeEnvironment.getApplication().getFilesDir() + "/", "agreed.dat", 0);
		start();
	}
	
	void start() {
		// setup runs create, start, post-create, resume and visible, so the activity is resumed
		// and visible before a test touches it.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.contentView;
	}
	
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	/**
	 * Advancing the paused clock lets postDelayed work fire, such as a DelayedTask.
	 */
	static void wait(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
	
	static AlertDialog latest() { return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog(); }
	
	static void press(AlertDialog dlg, int which) {
		// getButton gives null for a button without a label, so which must name a shown button.
		dlg.getButton(which).performClick();
		idle();
	}
	
	/** Every view of that type in the dialog, in order. */
	static <T extends View> List<T> views(AlertDialog dlg, Class<T> type) {
		List<T> list = new ArrayList<>();
		collect(dlg.getWindow().getDecorView(), type, list);
		return list;
	}
	
	static <T extends View> void collect(View v, Class<T> type, List<T> list) {
		// The walk is depth first, parent before children, so the lists follow view-tree order.
		if(type.isInstance(v))
			list.add(type.cast(v));
		if(v instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				collect(((ViewGroup)v).getChildAt(i), type, list);
	}
	
	/** The dialog's texts, title and buttons included. */
	static String text(AlertDialog dlg) {
		StringBuilder sb = new StringBuilder();
		for(TextView tv : views(dlg, TextView.class))
			sb.append(tv.getText()).append('\n');
		return sb.toString();
	}
	
	static void click(AlertDialog dlg, String caption) {
		for(TextView tv : views(dlg, TextView.class))
			if(caption.contentEquals(tv.getText()))
				tv.performClick();
		idle();
	}
	
	/** A touch that goes down and up at the sprite's centre. */
	void tap(Sprite spr) {
		int x = spr.getX() + spr.width / 2, y = spr.getY() + spr.height / 2;
		// obtain takes down time, event time, action, x, y and meta state; the up comes 10 ms
		// after the down.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
	
	/** The calc button, then the form after its 2 s delay. */
	AlertDialog openForm() {
		tap(view.calcButton);
		wait(2000);
		return latest();
	}
	
	/**
	 * Fills the form: dates and amounts (만원) in order, then the share, and presses 계산. For a
	 * house or land, choice picks a button of the follow-up dialog (-1 none) and region ticks the
	 * regulated-area box. Returns the dialog shown last.
	 */
	AlertDialog calculate(AlertDialog form, int type, String[] fields, boolean region, int choice) {
		// type indexes the form's radio buttons in tree order.
		views(form, RadioButton.class).get(type).setChecked(true);
		for(int i = 0; i < fields.length; i++)
			views(form, EditText.class).get(i).setText(fields[i]);
		press(form, AlertDialog.BUTTON_POSITIVE);
		
		AlertDialog next = latest();
		// Type 2 has no follow-up dialog, so its result comes back as is.
		if(type == 2)
			return next;
		if(region)
			views(next, CheckBox.class).get(0).setChecked(true);
		if(choice >= 0)
			views(next, RadioButton.class).get(choice).setChecked(true);
		press(next, AlertDialog.BUTTON_POSITIVE);
		return latest();
	}
	
	/** Runs the call with System.exit trapped; the status lands in exitStatus. */
	void trapExit(Runnable call) {
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps the test running and lets the finally block
			// remove this manager.
			@Override public void checkPermission(Permission p) { }
			@Override public void checkExit(int status) {
				exitStatus = status;
				// Throwing stops System.exit from ending the test JVM.
				throw new SecurityException("exit trapped");
			}
		});
		// Any SecurityException the call throws is swallowed, not only the trapped exit.
		try { call.run(); }
		catch(SecurityException ex) { }
		finally { System.setSecurityManager(null); }
	}
}
