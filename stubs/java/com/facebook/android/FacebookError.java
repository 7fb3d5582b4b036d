// Stand-in for the Facebook sign-in and feed service.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	/**
	 * The real class also carries an error type and a code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
