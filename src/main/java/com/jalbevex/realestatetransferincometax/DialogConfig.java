/*
 * Holds the two callbacks and the argument holder that one ConfirmDialog button uses; either
 * callback may be null, and both run when set.
 */
package com.jalbevex.realestatetransferincometax;

/**
 * What a ConfirmDialog button runs when pressed: onClick, and onClickWithArgs with args.
 */
public class DialogConfig {

	public AppUtils.ArgHolder<Object> args;
	public DialogCallback onClick;
	public DataCallback onClickWithArgs;
	
	public interface DialogCallback {
		void onEvent();
	}
	
	public interface DataCallback {
		void onEvent(AppUtils.ArgHolder<Object> args);
	}
}
