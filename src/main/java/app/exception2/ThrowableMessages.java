/*
 * Builds a one-line description of an exception by following its cause chain through reflection.
 * It reports the deepest cause found as its short class name followed by its message.
 */
package app.exception2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import validation.InputValidator;
import org.apache.commons.lang3.ClassUtils;

public class ThrowableMessages {
	/**
	 * These getters are tried in this order for each link. The first public no-argument getter
	 * that returns a Throwable type and a non-null value supplies the next link.
	 */
	private static final String[] causeGetterNames =
		{
			"getCause",
			"getNextException",
			"getTargetException",
			"getException",
			"getSourceException",
			"getRootCause",
			"getCausedByException",
			"getNested",
			"getLinkedException",
			"getNestedException",
			"getLinkedCause",
			"getThrowable"
		};

	public static String
	describeThrowable (Throwable t) {
		List<Throwable> chain = new ArrayList<Throwable>();
		Throwable current = t;

		do {
			// Stops at the end of the chain or at a repeated throwable, so a cycle of causes
			// cannot loop forever.
			if (current == null || chain.contains(current)) break;

			chain.add(current);

			Throwable cause = null;

			for (String getterName : ThrowableMessages.causeGetterNames) {
				if (getterName == null) continue;

				Method method = null;
				try {
					method = current.getClass().getMethod(getterName);
				} catch (NoSuchMethodException ignored) {
				} catch (SecurityException ignored) {
				}
				
				if (method != null
				&&  Throwable.class.isAssignableFrom(method.getReturnType())) {
					try {
						cause = (Throwable)method.invoke(current);
					} catch (IllegalAccessException ignored) {
					} catch (IllegalArgumentException ignored) {
					} catch (InvocationTargetException ignored) {
					}
				} else
					cause = null;
		
				if (cause != null) break;
			}

			current = cause;
		} while (true);

		// With a single link the original is described, otherwise the last link. A
		// RuntimeException wrapping an IOException with message "disk" gives "IOException: disk".
		Throwable mainCause = (chain.size() < 2) ? null
											: chain.get(chain.size() - 1);

		Throwable throwable = (mainCause != null) ? mainCause : t;

		String className = ClassUtils.getShortClassName(
								throwable, null);
		String message = throwable.getMessage();
		int maxLength = InputValidator.maxLength;
		return className
							+ ": "
							+ (message == null ? "" : message)
							;
	}
}
