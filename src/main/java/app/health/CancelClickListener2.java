/*
 * Dialog button listener that only cancels the dialog it was clicked in; the fragment passed to
 * the constructor is not kept.
 */
package app.health;

import android.content.DialogInterface;

class CancelClickListener2 implements android.content.DialogInterface.OnClickListener {
    CancelClickListener2(HelpRequestFragment service) { 
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
