/*
 * Two static helpers that build and immediately show dialogs from a Context the caller passes in.
 * One is a connectivity warning built with AlertDialog.Builder; the other is a single-button
 * notice inflated from a custom layout, whose message may be rendered as HTML.
 */
package com.fennerio.admin.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennerio.manager.R;

public class DialogHelper {

	public static void showNoInternetDialog(final Context context){
		// Show warning dialogs
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.no_hay_conexion_a_internet);
        
        builder.setMessage(R.string.tener_conexion_a_internet)
		        .setPositiveButton(R.string.ajustes_settings_wizard_btn,
		                   new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int id) {
		            	   // Go to settings
		            	   Intent intent = new Intent(Settings.ACTION_SETTINGS);
		            	   // Opens the system Settings screen through the caller's context;
		            	   // AlertDialog buttons dismiss the dialog on their own, so no dismiss
		            	   // call is needed.
		            	   context.startActivity(intent);
		               }
		            }
		    	).setNegativeButton(
    				R.string.en_otro_momento, 
            	   new DialogInterface.OnClickListener() {
               		   // Do nothing
               		   @Override
               		   public void onClick(DialogInterface dialog, int id) { }
            	   }
            	)
            	;
        builder.create().show();
	}

	public static void showSingleButtonDialog(final Context context, final String title, final String message)
	{
		final Dialog dialog = new Dialog(context);
		// This must come before setContentView, because Android refuses window feature requests
		// once content has been set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.manager_single_button_dialog);
		// The back key closes the dialog, but a tap outside it does not.
		dialog.setCancelable(true);			
		dialog.setCanceledOnTouchOutside(false);
		
		TextView titleView = (TextView)dialog.findViewById(R.id.dialogTitle);
		titleView.setText(title);
		TextView dialogText = (TextView)dialog.findViewById(R.id.textoDialogStandarTip);
		
		//check if dialog has html data, then apply formatting
		if(message.matches("(.*)<(.*)>(.*)</(.*)>(.*)")){
			dialogText.setText(Html.fromHtml(message));
		}else{
			dialogText.setText(message);
		}			
		
		dialog.findViewById(R.id.botonAceptarDialogStandarTip).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
