/*
 * Gives callers that use a getInstance_ method the same lazily created manager, by passing
 * straight through to ElderAccountManagerSingleton.
 */
package account;

import android.content.Context;

/**
 * Generated-style accessor of the same ElderAccountManager as ElderAccountManagerSingleton.
 */
public final class ElderAccountManagerSingleton_ {
	private ElderAccountManagerSingleton_() {
	}

	public static ElderAccountManager getInstance_(Context context) {
		return ElderAccountManagerSingleton.getInstance(context);
	}
}
