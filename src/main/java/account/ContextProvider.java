/*
 * Keeps the given context both in its own field and in the context field inherited from
 * ContextHolder, so code that reads either field sees it.
 */
package account;

import android.content.Context;

/**
 * Holds the context passed to {@link #create}.
 */
public final class ContextProvider extends ContextHolder {
	private Context context2;
	private Object extra;
	
	private ContextProvider(Context context, Object extra) {
		this.context2 = context;
		this.extra = extra;
		super.context = context2;
	}
	
	public static ContextProvider create(Context context, Object extra) {
		return new ContextProvider(context, null);
	}
}
