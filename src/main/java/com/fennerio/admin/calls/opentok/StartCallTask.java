/*
 * Asks the account service for a new video call session off the main thread, then moves from the
 * waiting screen to the call screen. doInBackground builds the request from the local SIP user
 * name and the contactId extra, and returns null on any exception. onPostExecute runs on the main
 * thread and acts only while the waiting activity is active.
 */
package com.fennerio.admin.calls.opentok;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import com.fennerio.api.entities.ApiVideoCallSession;
import app.text.StringHelper;

class StartCallTask extends AsyncTask<Void, Void, ApiVideoCallSession>
{
	final OpentokStartCallActivity activity;
	final Bundle extras;
	
	StartCallTask(OpentokStartCallActivity activity, Bundle extras)
	{
		this.activity = activity;
		this.extras = extras;
	}

	@Override
	protected ApiVideoCallSession doInBackground(Void... arg0) 
	{
		ApiVideoCallSession result = null;
		try
		{
			ApiAccountFacade accountFacade = ElderAccountManagerSingleton.getInstance(activity.getApplicationContext()).getFacade();

			ApiVideoCallSession requestInfo = new ApiVideoCallSession();
			// personId is the local user's SIP username; contactId is the part of the callee's
			// address before '@' that HeadlessCallFragment put into the extras.
			requestInfo.setPersonId(accountFacade.fetchUserSipInfo().getSipUser().getUsername());
			String contactId = extras.getString("contactId");
			requestInfo.setContactId(contactId);
        	
			//Generar una nueva sesión de video
			result = accountFacade.createVideoCallSession(requestInfo);
            Log.i("OpentokStartCallActivity", "Llamada realizada");
		}
		catch (Exception e)
		{
			Log.e("OpentokStartCallActivity", "No ha sido posible realizarla llamada", e);
		}
		
		return result;
	}
	
	protected void onPostExecute(ApiVideoCallSession result)
	{
        // If the waiting screen is paused when the result arrives, nothing happens: no call
        // screen, no toast and no finish.
        if(activity.isActive)
        {
        	Intent callIntent = new OpentokCallActivity_.CallActivityBuilder(activity).get();
        	Bundle callIntentExtras = new Bundle();
			
			if(result != null)
			{
				// A session without a token shows a toast and leaves the user on the waiting
				// screen, while a null result shows the toast and closes the screen.
				if(result.getToken() != null)
				{
					Log.i("OpentokStartCallActivity", StringHelper.newBuilder("Session ID: ").append(result.getSessionId()).toString());
        			callIntentExtras.putString("sessionId", result.getSessionId());
        			callIntentExtras.putString("token", result.getToken());
        			callIntentExtras.putString("contactName", activity.contactName);
        			// Both addresses come from the server's response, not from the original
        			// extras.
        			callIntentExtras.putString("contactSipAddress", result.getContactId());
        			callIntentExtras.putString("localSipAddress", result.getPersonId());
        			callIntentExtras.putString("callType", "incall"); //Indica si es una llamada entrante o saliente
        					
        			//Agregar los parametros a la llamada
        			callIntent.putExtras(callIntentExtras);
        			activity.startActivity(callIntent);
        			// Finishing removes the waiting screen, so leaving the call does not return to
        			// it.
        			activity.finish();
				}
				else
				{
					Log.i("OpentokStartCallActivity", "Contacto no localizado");
					Toast.makeText(activity.getApplicationContext(), "No ha sido posible realizar la llamada", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Log.i("OpentokStartCallActivity", "Error en la llamada");
				Toast.makeText(activity.getApplicationContext(), "No ha sido posible realizar la llamada", Toast.LENGTH_SHORT).show();
    			activity.finish();
			}
        }
	}
	
}
