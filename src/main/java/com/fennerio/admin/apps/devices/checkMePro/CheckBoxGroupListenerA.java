/*
 * Keeps a confirm button in step with four check boxes. On any change it rereads all four boxes
 * and then sets both the button's enabled flag and its text colour. The callback ignores which box
 * fired and what its new value is, so one instance can serve all four boxes.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.fennerio.manager.R;

public final class CheckBoxGroupListenerA implements CompoundButton.OnCheckedChangeListener{

    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final CheckBox thirdCheckBox;
    public final CheckBox fourthCheckBox;
    public final Button confirmButton;
    public final Activity activity;

    /**
     * Only stores references, so the button keeps whatever state it had until the first
     * checked-change reaches this listener.
     */
    public CheckBoxGroupListenerA(CheckBox firstCheckBox, CheckBox secondCheckBox, CheckBox thirdCheckBox, CheckBox fourthCheckBox, Button confirmButton, Activity activity){

        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.fourthCheckBox = fourthCheckBox;
        this.confirmButton = confirmButton;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button is enabled only while at least one box is checked
        if (!firstCheckBox.isChecked() && !secondCheckBox.isChecked() && !thirdCheckBox.isChecked() && !fourthCheckBox.isChecked()) {
            // The text colour changes together with the enabled flag in both branches, so the look
            // of the button follows whether it can be pressed.
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(ContextCompat.getColor(activity, R.color.kwidodefaulttheme_color));
        }
    }


}
