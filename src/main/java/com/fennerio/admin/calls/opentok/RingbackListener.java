/*
 * Replays the ringback tone of OpentokCallActivity in a loop, with a 1500 ms pause after each play
 * ends.
 */
package com.fennerio.admin.calls.opentok;

import android.media.MediaPlayer;
import android.util.Log;

class RingbackListener implements MediaPlayer.OnCompletionListener 
{
	final OpentokCallActivity	callActivity;
	
	RingbackListener(OpentokCallActivity callActivity)
	{
		this.callActivity = callActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
        // Esperar 1500ms para bucle de ringback
        callActivity.mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() 
            {
                try 
                {
                    // Checked when the delay ends rather than when playback finished, so clearing
                    // the player or the ringing flag during the pause stops the loop.
                    if (callActivity.ringbackPlayer != null && callActivity.ringing) 
                    {
                        callActivity.ringbackPlayer.start();
                    }
                } 
                catch (Exception e) 
                {
                    // A failed restart is only logged, and the loop stops there.
                    Log.e("OpentokCallActivity", "Error al iniciar el ringback", e);
                }
            }
        }, 1500);
	}
	
};
