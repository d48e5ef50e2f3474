/*
 * Launches the outgoing-call waiting screen from a fragment that has no view of its own.
 * startOutgoingCall2 takes a contact, puts the contact's id and name into a bundle, and starts
 * OpentokStartCallActivity_ from the host activity with that bundle as extras.
 */
package com.fennerio.admin.calls.opentok;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fennerio.api.entities.ApiContact;

public class HeadlessCallFragment extends Fragment
{
	//Los argumentos para pasar a la actividad de llamada
	private Bundle callArguments = new Bundle();
	
	public HeadlessCallFragment()
	{
	}

	public void startOutgoingCall2(ApiContact contact)
	{
        Log.i("OpentokHeadlessFragment", "startOutgoingCall() - Inicio");
    	startVideoActivity(contact);
        Log.i("OpentokHeadlessFragment", "startOutgoingCall() - Fin");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	Log.d("OpentokHeadlessFragment", "onCreate()");
    	super.onCreate(savedInstanceState);
    	
    }
    
    private void startVideoActivity(ApiContact contact)
    {
        Log.i("OpentokHeadlessFragment", "startVideoActivity() - Inicio");

        	// Keeps only the part of the SIP address before '@', so "alice@host" gives "alice";
        	// with no '@', indexOf returns -1 and substring throws.
        	callArguments.putString("contactId", contact.getSipAddress().substring(0, contact.getSipAddress().indexOf((int) '@')));
        	callArguments.putString("contactName", contact.getName());

        	Intent intent = new Intent(getActivity(), OpentokStartCallActivity_.class);
        	intent.putExtras(callArguments);
        	startActivity(intent);
    	
        Log.i("OpentokHeadlessFragment", "startVideoActivity() - Fin");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Returning null gives the fragment no UI; it is used only through its methods.
		return null;
	}
	
}
