package com.fennerio.admin.utils.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fennerio.manager.R;

/**
 * A required text field: it is valid when it holds text other than blanks, and otherwise shows
 * the "required field" error on itself.
 */
public class ExtEditText extends EditText {

    public ExtEditText(Context context) {
        super(context);
    }

    public ExtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(getText().toString().trim())) {
            setError(getContext().getString(R.string.campo_obligatorio));
            return false;
        }
        setError(null);
        return true;
    }

    public boolean validate() {
        return isValid();
    }
}
