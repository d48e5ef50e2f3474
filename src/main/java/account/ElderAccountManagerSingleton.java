/*
 * Creates the manager on the first getInstance call and returns that same object afterwards; the
 * lock stops concurrent first calls from making two, and later contexts are ignored.
 */
package account;

import android.content.Context;

/**
 * Holds the one ElderAccountManager of the application.
 */
public final class ElderAccountManagerSingleton {
	private static ElderAccountManager instance;

	private ElderAccountManagerSingleton() {
	}

	public static synchronized ElderAccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new ElderAccountManager(context);
		}
		return instance;
	}
}
