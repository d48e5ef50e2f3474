/*
 * Base fragment that makes sure fine location permission is granted before Bluetooth discovery,
 * and reports the outcome through listener. onCreate points listener at this object cast to
 * DevicesFragment. Each onStart then runs the check on API 23 and later, and grants directly on
 * older versions. A missing permission is requested at once, or after an explanation dialog, with
 * request code 100. onRequestPermissionsResult then turns the answer into onPermissionsGranted or
 * onPermissionsRejected.
 */
package com.fennerio.admin.apps.devices;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennerio.manager.R;

import logging.AppLogger;
import app.text.StringHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BluetoothPermissionFragment extends androidx.fragment.app.Fragment {
    /**
     * Set in onCreate and cast back to DevicesFragment at each use, so subclasses other than
     * DevicesFragment fail with ClassCastException.
     */
    public BluetoothPermissionsListener listener;

    @TargetApi(23)
    public void requestRequiredPermissions() {
        AppLogger.debug("requestRequiredPermissions");

        List<String> missingPermissions = new ArrayList<>();
        List<String> permissionsToRationale = new ArrayList<>();

        // Only ACCESS_FINE_LOCATION is checked, so missingPermissions holds at most one entry.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            // The label is added only when the system reports that no rationale should be shown.
            // In that case the explanation dialog is shown before the request.
            if (!getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsToRationale.add("Discover bluetooth devices");
            }
        }

        if (missingPermissions.size() > 0) {
            if (permissionsToRationale.size() > 0) {
                ((DevicesFragment) listener).showPermissionsRequired();

                // Labels are joined with ", " after the prefix string. With two labels A and B the
                // message would be "<prefix> A, B". Today the list has at most one label.
                String message = getString(R.string.app_need_access_to) + " " + permissionsToRationale.get(0);
                for (int i = 1; i < permissionsToRationale.size(); i++) {
                    message = StringHelper.newBuilderWithTwo(message, ", ").append(permissionsToRationale.get(i)).toString();
                }

                // The request is sent only when the user taps OK. Cancel dismisses the dialog
                // without asking, and no callback reaches the listener.
                android.content.DialogInterface.OnClickListener clickListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final android.content.DialogInterface dialog, final int which) {
                        requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 100);
                    }
                };

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton("OK", clickListener);
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            }
            else {
                // Without an explanation, the system prompt is shown right away. Its answer
                // arrives in onRequestPermissionsResult.
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 100);
            }
        }
        else {
            ((DevicesFragment) listener).onPermissionsGranted();
        }
    }

    /**
     * Must run before onStart, which relies on listener being set.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DevicesFragment devicesFragment = (DevicesFragment) this;
        AppLogger.debug("assembleBluetoothPermissionsListener");
        devicesFragment.listener = devicesFragment;

        // listener was just assigned, so this branch is reached only if the cast above succeeded
        // and the assignment were removed.
        if (listener == null) {
            AppLogger.error("BluetoothPermissionsListener not assambled");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Location is seeded as granted, so when the results omit it (for example, empty
                // arrays after an interrupted request) it counts as allowed.
                java.util.Map<String, Integer> permissionsState = new java.util.HashMap<>();
                permissionsState.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Assumes grantResults is at least as long as permissions. Each returned result
                // overrides the seeded value.
                for (int i = 0; i < permissions.length; i++) {
                    permissionsState.put(permissions[i], grantResults[i]);
                }

                // Example: permissions holds ACCESS_FINE_LOCATION and grantResults holds
                // PERMISSION_DENIED, so the map value is DENIED, this is false, and
                // onPermissionsRejected runs.
                boolean locationAllowed = (permissionsState.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

                if (locationAllowed) {
                    AppLogger.debug("All Permission GRANTED");
                    ((DevicesFragment) listener).onPermissionsGranted();
                }
                else {
                    AppLogger.debug("Permission Rejected");
                    ((DevicesFragment) listener).onPermissionsRejected();
                }
            }
            break;

            // Other request codes go to the default Fragment handling.
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults); break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runtime permissions exist from API 23 on. Below that, permissions are granted at
        // install, so the listener is told at once. The check repeats on every start.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        }
        else {
            ((DevicesFragment) listener).onPermissionsGranted();
        }
    }

    /**
     * The permission outcome; the callbacks are called on DevicesFragment directly.
     */
    public interface BluetoothPermissionsListener {
        void onPermissionsGranted();

        void onPermissionsRejected();
    }
}
