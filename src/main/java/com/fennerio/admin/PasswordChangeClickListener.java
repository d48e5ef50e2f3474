/*
 * Click handler for the password change form: it checks the three fields and, only when they pass,
 * hands the current and new password to SettingsActivity.changePassword.
 */
package com.fennerio.admin;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fennerio.api.entities.ApiPasswordChange;
import com.fennerio.manager.R;

class PasswordChangeClickListener implements View.OnClickListener {

    final SettingsActivity activity;
    final EditText currentPasswordField;
    final EditText newPasswordField;
    final EditText confirmPasswordField;

    PasswordChangeClickListener(SettingsActivity activity, EditText currentPasswordField, EditText newPasswordField, EditText confirmPasswordField)
    {
        this.activity = activity;
        this.currentPasswordField = currentPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;

    }

    @Override
    public void onClick(View v) {
        // The request object is filled before validation; the confirmation text is only compared,
        // never put into it.
        ApiPasswordChange passwordData = new ApiPasswordChange();
        passwordData.setCurrentPassword(currentPasswordField.getText().toString());
        passwordData.setNewPassword(newPasswordField.getText().toString());

        // Validate the form fields, showing the first error found
        currentPasswordField.setError(null);
        // Clearing all errors first removes messages left from an earlier click.
        newPasswordField.setError(null);
        confirmPasswordField.setError(null);
        boolean valid = false;
        // The checks run in order and stop at the first failure, so at most one field shows an
        // error per click.
        if (TextUtils.isEmpty(currentPasswordField.getText().toString())) {
            currentPasswordField.setError(activity.getString(R.string.error_field_must_not_be_empty));
        } else if (TextUtils.isEmpty(newPasswordField.getText().toString())) {
            newPasswordField.setError(activity.getString(R.string.error_field_must_not_be_empty));
        } else if (TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError(activity.getString(R.string.error_field_must_not_be_empty));
        } else if (!confirmPasswordField.getText().toString().equals(newPasswordField.getText().toString())) {
            confirmPasswordField.setError(activity.getString(R.string.error_password_not_matching));
        } else {
            valid = true;
        }

        if( valid ) {
            this.activity.changePassword(passwordData);
        }

    }
}
