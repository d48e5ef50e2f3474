/*
 * Shows a "calling" screen while a background StartCallTask asks the server for a video session.
 * onCreate reads the contact's name and id from the intent extras, starts the task, and fills the
 * layout with the name and a placeholder picture. It then asks the contact repository for the
 * user's contacts to find an avatar. isActive follows onPause and onResume, and the task checks it
 * before leaving this screen.
 */
package com.fennerio.admin.calls.opentok;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.ResultCallback;
import app.sync.SyncAccountManager;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OpentokStartCallActivity extends FragmentActivity {

	private ImageView contactPicture;
	String contactName;
	/**
	 * Read by StartCallTask.onPostExecute; it is false between onPause and onResume.
	 */
	boolean isActive = true;
	
	/**
	 * Not assigned here; the subclass sets it before this onCreate runs.
	 */
	SyncAccountManager contactRepository;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
       	super.onCreate(savedInstanceState);
       	
    	//Leer extras
    	Bundle extras = getIntent().getExtras();
    	contactName = getIntent().getExtras().getString("contactName");
    	
    	StartCallTask task = new StartCallTask(this, extras);
    	// The result is handled on the main thread only after onCreate returns, so the views set
    	// up below exist by then.
    	task.execute(null, null, null);
    	
    	//Preparar la interfaz de llamada
       	setContentView(R.layout.incall_manager);

    	TextView textViewCallingTo = (TextView)findViewById(R.id.incallContactName);
    	textViewCallingTo.setText(getString(R.string.llamando_a) + " " + contactName);

       	contactPicture = (ImageView)findViewById(R.id.incall_picture);
    	contactPicture.setVisibility(View.VISIBLE);

    	LinearLayout linearlayout = (LinearLayout)findViewById(R.id.bottomCallingLayout);
    	// Hides the bottom row of the in-call layout while the call is still being placed.
    	linearlayout.setVisibility(View.GONE);
 	
    	//Establecer la imagen del contacto, si está disponible
    	try
    	{
    		contactRepository.getSession().listUserContactsAsync(
    				new ResultCallback()
										{
											@SuppressWarnings("unchecked")
											@Override
											public void onSuccess2(Object results) 
											{
												List<ApiContact> contacts = (List<ApiContact>)results;
												for(ApiContact contact : contacts)
												{
													// Compares the contactId extra with each contact's
													// full SIP address; the first match gets its avatar
													// and ends the loop.
													if(getIntent().getExtras().getString("contactId").equals(contact.getSipAddress()))
													{													
												 		// The same default icon is shown while loading, for
												 		// an empty URL and on failure.
												 		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder() ;
												 		builder.showImageOnLoading(R.drawable.user_icon_big);
												 		builder.showImageForEmptyUri(R.drawable.user_icon_big);
												 		builder.showImageOnFail(R.drawable.user_icon_big);
												 		DisplayImageOptions options = builder.build();

												 		ImageLoader imageLoader = ImageLoader.getInstance();
												 		imageLoader.displayImage(contact.getAvatarUrl(), contactPicture, options);
													
														break;
													}
												}
											}
    		
    									}
    			    				);
    		
 	}
 	catch(Exception e)
 	{
 		// An exception while starting the lookup is only logged, and the placeholder picture
 		// stays.
 		Log.e("OpentokStartCallActivity", "No ha sido posible cargar la imagen del contacto");
 	}
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
        Log.i("OpentokStartCallActivity", "OnPause()");
        isActive = false;
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
        isActive = true;
    }
    
}
