package com.fennerio.admin.apps.devices.checkMePro;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Clears the "*" mark on the records valid time field once it holds a value again.
 */
final class RecordsTimeWatcher implements TextWatcher {
    final CheckMeProConfigureActivity activity;

    RecordsTimeWatcher(CheckMeProConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            activity.recordsValidTimeInput.setError(null);
        }
    }
}
