/* Stand-in for Firebase's FirebaseInstanceId: no Firebase server here; the token is made on the device once and kept until deleteInstanceId(). */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	private String token;

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public synchronized String getToken() {
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		return token;
	}

	/** Drops the token; the next getToken() makes a new one. */
	public synchronized void deleteInstanceId() {
		token = null;
	}
}
