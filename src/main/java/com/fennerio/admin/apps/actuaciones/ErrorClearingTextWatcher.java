/*
 * Hides a field's error marker as soon as an edit inserts characters;
 * ActuacionDetailActivity.clearErrorFor picks the marker by the field's view id.
 */
package com.fennerio.admin.apps.actuaciones;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class ErrorClearingTextWatcher
        implements TextWatcher {

    final ActuacionDetailActivity activity;
    final EditText text;

    ErrorClearingTextWatcher(ActuacionDetailActivity activity,
                             EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // arg3 is the count of inserted characters, so edits that only delete leave the error
        // showing.
        if (arg3 > 0) {
            activity.clearErrorFor(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

}
