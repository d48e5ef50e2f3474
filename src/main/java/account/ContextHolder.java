package account;

import android.content.Context;

/**
 * Base that stores the context in a package-visible field for subclasses.
 */
class ContextHolder {
	/** Context to retrieve resources from the Android system. */
	Context context;
	
	ContextHolder() {
	}
}
