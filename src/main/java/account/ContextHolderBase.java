package account;

import android.content.Context;

/**
 * Base giving SignupFacade a package-visible context field.
 */
class ContextHolderBase {
	/** Context to retrieve resources from the Android system. */
	Context context;
	
	ContextHolderBase() {
	}
}
