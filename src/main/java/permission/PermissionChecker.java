/*
 * Checks that the app holds the network-state and internet permissions, throwing SecurityException
 * that names the first one missing.
 */
package permission;

import android.content.Context;

public class PermissionChecker implements PermissionCheck {

	@Override
	public void checkRequiredPermissions(Context context) {
		checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
		checkPermission(context, "android.permission.INTERNET");
	}

	private boolean checkPermission(Context context, String permission) {
		// 0 is PackageManager.PERMISSION_GRANTED.
		boolean hasPermission = context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0;
		if (!hasPermission) {
			throw new SecurityException("Application doesn't declare <uses-permission android:name=\""
					+ permission + "\" />");
		}
		return true;
	}
}
