/*
 * Settings screen for the CheckMe device that loads the stored operation mode and records valid
 * time into two mutually exclusive checkboxes and a text field, and saves them only on back press.
 * Back with an empty time field marks the field and keeps the screen open; otherwise both values
 * are stored and RESULT_OK is returned with an intent whose action tells the caller the
 * configuration changed.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennerio.manager.R;

public class CheckMeProConfigureActivity extends Activity
{
	public static final int DEFAULT_VALUE = 0;

	private CheckMePrefs deviceManager;
	private CheckBox autoModeCheckBox;
	private CheckBox manualModeCheckBox;
	EditText recordsValidTimeInput;
	private View unlinkButton;

	@Override
	public void onBackPressed() {
		// An empty field consumes the back press: nothing is saved and the activity stays open
		// until a value is entered.
		if (TextUtils.isEmpty(recordsValidTimeInput.getText().toString())) {
			recordsValidTimeInput.setError("*");
		}
		else {
			// The mode comes from the auto checkbox alone, and unchecked means manual.
			deviceManager.saveOperationMode(autoModeCheckBox.isChecked() ? "CHECK_ME_MODE_AUTO" : "CHECK_ME_MODE_MANUAL");
			deviceManager.saveRecordsValidTime(Integer.valueOf(recordsValidTimeInput.getText().toString()));

			setResult( RESULT_OK, new Intent( "CHECK_ME_CONFIGURATION_UPDATED_ACTION" ) );
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkme_device_config_activity);

		deviceManager = CheckMePrefs.getInstance( this );
		autoModeCheckBox = findViewById( R.id.checkme_mode_auto );
		manualModeCheckBox = findViewById( R.id.checkme_mode_manual );
		recordsValidTimeInput = findViewById( R.id.checkme_records_valid_time );
		unlinkButton = findViewById( R.id.checkme_unlink_button );

		// A stored mode that matches neither string leaves both checkboxes at their layout
		// defaults.
		if( TextUtils.equals( deviceManager.getDeviceMode(), "CHECK_ME_MODE_MANUAL" )) {
			autoModeCheckBox.setChecked( false );
			manualModeCheckBox.setChecked( true );
		}
		else if( TextUtils.equals( deviceManager.getDeviceMode(), "CHECK_ME_MODE_AUTO" )) {
			autoModeCheckBox.setChecked( true );
			manualModeCheckBox.setChecked( false );
		}
		// Each box sets the other to its opposite; the echoed call sets the first box to the state
		// it already has, so no further change event fires and nothing loops. The listeners are
		// attached after the initial setChecked calls, so loading the stored mode does not trigger
		// them.
		autoModeCheckBox.setOnCheckedChangeListener( (buttonView, isChecked) -> manualModeCheckBox.setChecked( !isChecked ));
		manualModeCheckBox.setOnCheckedChangeListener( (buttonView, isChecked) -> autoModeCheckBox.setChecked( !isChecked ));

		recordsValidTimeInput.setText( String.valueOf( deviceManager.getRecordsValidTime() ));

		recordsValidTimeInput.addTextChangedListener( new RecordsTimeWatcher( this ) );

		unlinkButton.setOnClickListener( new UnbindClickListener( this ) );
	}
}
