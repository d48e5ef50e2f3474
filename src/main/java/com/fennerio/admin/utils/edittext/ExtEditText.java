/*
 * Text field for required input. isValid trims the text: when it is empty it sets the
 * campo_obligatorio message as the field's error and returns false, otherwise it clears any error
 * and returns true. validate runs the same check.
 */
package com.fennerio.admin.utils.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fennerio.manager.R;

/**
 * Text field of a form that must be filled in: an empty field shows an error and is not valid.
 */
public class ExtEditText extends AppCompatEditText {

    public ExtEditText(Context context) {
        super(context);
    }

    public ExtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** True when the field holds text other than blanks; otherwise marks the field with an error. */
    public boolean isValid() {
        // Blank-only input counts as empty: three spaces trim to nothing and fail, while " a "
        // passes. A null Editable is treated as empty too.
        if (TextUtils.isEmpty(getText() == null ? null : getText().toString().trim())) {
            setError(getContext().getString(R.string.campo_obligatorio));
            return false;
        }
        // Clearing here removes a message left by an earlier failed check.
        setError(null);
        return true;
    }

    public boolean validate() {
        return isValid();
    }
}
