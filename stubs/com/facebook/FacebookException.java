// Stand-in for Facebook Login's error (sign-in service).
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
