/*
 * Shows one conversation, with its subject in a TextView and its messages in a ListView through
 * MessageAdapter. The conversation either comes from a field filled before setup runs, or is
 * fetched by the id in the "conversationId" extra. Binding a conversation also asks the server to
 * mark it read. The menu opens ConversationResponseActivity_ with request code 200, and the
 * subclass reloads the conversation when that result comes back. Closing the screen removes its
 * task and broadcasts ACTION_MENU_RELOAD locally.
 */
package com.fennerio.admin.apps.messages;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;

import java.util.List;

import broadcast.LocalBroadcast;
import logging.AppLogger;

/**
 * Each adapter this class builds gets the activity as its MessageActionListener.
 */
public class ConversationDetailActivity extends ElderBaseActivity implements MessageAdapter.MessageActionListener
{
	// region Variables
	public static final String TAG = ConversationDetailActivity.class.getSimpleName();
	
	TextView subjectView;
	
	ListView conversationList;

	/**
	 * Null until the subclass reads it from the extras or bindConversation stores a fetched one;
	 * menu_new_response hands it on to the reply screen.
	 */
	ApiTeleConversation conversation;
	
	// endregion
	
	// region Life cycle & initialization
	
	void setup()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.mensajes));
		
		// A conversation already present is bound at once; otherwise the id extra starts a fetch,
		// and with neither the screen stays empty.
		if (conversation != null)
		{
			subjectView.setText(conversation.getSubject());
			MessageAdapter adapter = new MessageAdapter(this, conversation, R.layout.conversation_detail_list_item);
			adapter.setListener(this);
			conversationList.setAdapter(adapter);
			markConversationRead(conversation);
		}
		else if (getIntent().getExtras() != null && getIntent().getExtras().getString("conversationId") != null)
		{
			loadConversationFromNetwork(getIntent().getExtras().getString("conversationId"));
		}
	}
	
	/**
	 * The whole fetched list replaces the cache contents, and the requested conversation is then
	 * picked from it by id.
	 */
	protected void loadConversationFromNetwork(String id)
	{
		AppLogger.log("getConversationWithIdFromNetwork - " + id);
		ApiResult conversations = getApiClient().getTeleConversation(id);
		ConversationCache.getInstance(getApplicationContext()).setConversations((List) conversations.getResult());

		// Encontrar conversacion con el ID solicitado
		ApiTeleConversation cc = null;
		for (ApiTeleConversation c : (List<ApiTeleConversation>) conversations.getResult())
		{
			// Ids are compared as strings, so a conversation whose getId() is 42 matches the id
			// "42"; if nothing matches, nothing is bound.
			if(String.valueOf(c.getId()).equals(id))
			{
				cc = c;
				Log.d(TAG, "getConversationFromNotificationExtra - OK");
				break;
			}
		}
		
		if (cc != null)
		{
			bindConversation(cc);
		}
	}
	
	protected void markConversationRead(ApiTeleConversation c)
	{
		getApiClient().markConversationAsRead(String.valueOf(c.getPersonId()), String.valueOf(c.getId()));
	}
	
	protected void bindConversation(ApiTeleConversation c)
	{
		AppLogger.log("bindConversationFromNotification - " + c.getId());

		// region Datos a la vista
		
		conversation = c;
		subjectView.setText(c.getSubject());
		MessageAdapter adapter = new MessageAdapter(this, c, R.layout.conversation_detail_list_item);
		adapter.setListener(this);
		conversationList.setAdapter(adapter);

		// endregion
		
		// region Marcar mensajes como leidos
		markConversationRead(c);
		// endregion
	}
	
	@Override
	public void finish()
	{
		// Every close, including the home button below, also removes the activity's task from the
		// recent tasks list.
		super.finishAndRemoveTask();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.conversation_detail_menu, menu);
		return true;
	}
	
	void menu_new_response()
	{
		ConversationResponseActivity_.IntentBuilder builder = new ConversationResponseActivity_.IntentBuilder(this);
		builder.extra("conversation", conversation);
		// Code 200 is the request code that ConversationDetailActivity_.onActivityResult handles.
		builder.startForResult(200);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sent after teardown so that receivers registered for "ACTION_MENU_RELOAD" can refresh.
		LocalBroadcast.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_MENU_RELOAD"));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			
			case android.R.id.home:
			{
				finish();
				return true;
			}
		}
		if (item.getItemId() == R.id.menu_new_response)
		{
			menu_new_response();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	// endregion
}
