// Stand-in for the Facebook sign-in and feed service.
package com.facebook.android;

public class DialogError extends Exception {
	/**
	 * The real class also takes an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
