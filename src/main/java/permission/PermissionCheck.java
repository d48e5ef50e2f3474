/*
 * Single hook that checks, against a Context, the permissions the app declares.
 */
package permission;

import android.content.Context;

/**
 * Checks that the app declares the permissions it needs (PermissionChecker).
 */
public interface PermissionCheck {
    void checkRequiredPermissions(Context context);
}
