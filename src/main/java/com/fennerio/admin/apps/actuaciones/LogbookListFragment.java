/*
 * Shows a tabbed list of logbook entries for the current session. onStart starts the spice manager
 * and calls reloadData, which loads repository entries into cachedLogbooks and queues a server
 * request whose listener stores serverLogbooks. Each tab change and each server callback calls
 * refreshList, which merges both lists, sorts them newest first and keeps only selectedType.
 * Tapping a row or the add menu item opens the detail activity with request code 100, and an OK
 * result reloads. tabs, listView, emptyView, settings, spiceManager and userSession are not set
 * here; LogbookListScreenFragment assigns them before setupTabs runs.
 */
package com.fennerio.admin.apps.actuaciones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.AppSingleton;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.response.ApiLogbookListResult;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.google.android.material.tabs.TabLayout;

import app.listener.BaseRequestListener;
import logging.AppLogger;
import storage.LocalLogbook;
import app.request.LogbookListRequest;
import session.SessionManager;
import app.sync.SyncAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogbookListFragment extends Fragment implements AdapterView.OnItemClickListener, TabLayout.OnTabSelectedListener {


	/**
	 * Set in setupTabs from the hosting activity; refreshList calls hideLoading on it, so it must
	 * be set first.
	 */
	private ActivityHost host;
	SessionManager settings;

	TabLayout tabs;

	ListView listView;

	TextView emptyView;

	/**
	 * The type refreshList keeps. setupTabs starts it at CURSO_CLINICO and onTabSelected changes
	 * it.
	 */
	private ApiLogbook.LogbookType selectedType;
	/**
	 * Null until the first server response arrives; each response replaces it whole.
	 */
	private List<ApiLogbook> serverLogbooks;
	private Context context;

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		
	}

	ElderSpiceManager spiceManager;

	SyncAccountManager userSession;

	/**
	 * Merges cached and server entries, sorts newest first, then keeps only those of selectedType.
	 * If both sources are null or empty, an empty adapter is set, so the empty view shows.
	 */
	synchronized void refreshList() {
		try {
			host.hideLoading();
			List<ApiLogbook> displayList = new ArrayList<ApiLogbook>();

			// Cached entries are added before server entries, and no duplicates are removed, so an
			// entry present in both sources is listed twice.
			if (this.cachedLogbooks!=null) {
				displayList.addAll(this.cachedLogbooks);
			}
			if (this.serverLogbooks!=null) {
				displayList.addAll(this.serverLogbooks);
			}

			if (displayList.size() > 0) {
				// Sorting happens before filtering, so the filtered rows keep newest-first order.
				// A null creation date makes the comparator throw, and the catch then leaves the
				// previous adapter in place.
				Collections.sort(displayList, new LogbookDateComparator());

				List<ApiLogbook> goodList = new ArrayList<ApiLogbook>();
				for(ApiLogbook filas: displayList) {
					if (filas.getType()==null) {
						// Entries without a type are treated as clinical course
						filas.setType(ApiLogbook.LogbookType.CURSO_CLINICO);
					}
					if (filas.getType() == selectedType) {
						goodList.add(filas);
					}
				}

				// A new adapter is built on every refresh instead of updating the existing one.
				LogbookListAdapter adapter = new LogbookListAdapter(getActivity(), goodList);
				listView.setAdapter(adapter);
				// The empty view shows whenever the filtered list has no rows.
				listView.setEmptyView(emptyView);
				listView.setOnItemClickListener(this);
			} else {
				// Here displayList is empty, so the empty view shows. No click listener is set in
				// this branch.
				listView.setAdapter(new LogbookListAdapter(getActivity(), displayList));
				listView.setEmptyView(emptyView);
			}
		} catch(Exception e) {
			Log.e("ConversationsFragment", "bindModel - ERROR", e);
		}
	}

	/**
	 * Orders by creation date descending by comparing rhs to lhs. With lhs from day 1 and rhs from
	 * day 5, the result is positive, so lhs sorts after rhs.
	 */
	public class LogbookDateComparator implements Comparator<ApiLogbook> {
		public int compare(ApiLogbook lhs, ApiLogbook rhs) {
			return rhs.getDateCreated().compareTo(lhs.getDateCreated());
		}
	}

	/**
	 * Repository entries loaded by reloadData; merged with serverLogbooks in refreshList.
	 */
	private List<ApiLogbook> cachedLogbooks;
	
	/**
	 * Tab positions must line up with the position-to-type switch in onTabSelected. Pharmacy
	 * sessions get three tabs, which map to the first three types whatever their labels say.
	 */
	void setupTabs() {
		setHasOptionsMenu(true);
		context = getActivity();
		host = (ActivityHost) getActivity();

		if (settings.isFarmacia()) {
			tabs.setTabMode(1);
			TabLayout.Tab tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos_farmacia)[0]);
			tabs.addTab(tab);
			tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos_farmacia)[1]);
			tabs.addTab(tab);
			tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos_farmacia)[2]);
			tabs.addTab(tab);
		} else {
			TabLayout.Tab tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos)[0]);
			tabs.addTab(tab);
			tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos)[1]);
			tabs.addTab(tab);
			tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos)[2]);
			tabs.addTab(tab);
			tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos)[3]);
			tabs.addTab(tab);
			tab = tabs.newTab();
			tab.setText(context.getResources().getStringArray(R.array.actuacion_tipos)[4]);
			tabs.addTab(tab);
		}
		// The listener is added after the tabs, so adding them fires no onTabSelected.
		tabs.addOnTabSelectedListener(this);
		// Set directly because the first added tab is already selected. The select() below
		// therefore reaches onTabReselected, which does nothing, not onTabSelected.
		selectedType = ApiLogbook.LogbookType.CURSO_CLINICO;
		tabs.getTabAt(0).select();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is used both for opening an entry and for creating one, so either returning
        // with OK reloads the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            reloadData();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is read back from the list, so the position indexes the filtered rows
		// currently shown.
		LogbookListAdapter adapter = (LogbookListAdapter) parent.getAdapter();
		ApiLogbook selectedConversationItem = adapter.getLogbook(position);

		Intent intent = new Intent(getActivity(), ActuacionDetailActivity_.class);

        Bundle extras = new Bundle();
        // The entry travels to the detail screen wrapped in a LocalLogbook as a Serializable
        // extra.
        extras.putSerializable("loogbok_extra", new LocalLogbook(selectedConversationItem));
        intent.putExtras(extras);

		startActivityForResult(intent, 100);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.actuaciones_list_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_actuacion_add:
				// Create Logbook
				ActuacionDetailActivity_.ActuacionDetailIntentBuilder intent = new ActuacionDetailActivity_.ActuacionDetailIntentBuilder(this);
				// Passes the selected tab's position, not a LogbookType, as the type extra.
				intent.extra("EXTRA_LOOGBOOK_TYPE", tabs.getSelectedTabPosition());
				intent.startForResult(100);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// Cache para respuestas
	private List<ApiLogbook> getActuacionesFromCacheOrNetwork() {
		// Reads entries from the shared logbook repository for the session token.
		List<ApiLogbook> conversations = AppSingleton.getInstance().getRepositories().getLogbookRepository().getLogbooks(userSession.getToken());
		return conversations;
	}

	@Override
	public void onTabSelected(final TabLayout.Tab tab) {
		AppLogger.log("onTabSelected - " + tab.getPosition());
		// A position outside 0 to 4 leaves selectedType unchanged, but the list is still
		// refreshed.
		switch(tab.getPosition()) {
			case 0:
				selectedType = ApiLogbook.LogbookType.CURSO_CLINICO;
				break;
			case 1:
				selectedType = ApiLogbook.LogbookType.EVALUACION_ENFERMERIA;
				break;
			case 2:
				selectedType = ApiLogbook.LogbookType.INCIDENCIAS_GEROCULTORES;
				break;
			case 3:
				selectedType = ApiLogbook.LogbookType.EQUIPO_MDT;
				break;
			case 4:
				selectedType = ApiLogbook.LogbookType.SAD;
				break;
		}
		refreshList();
	}

	private void reloadData() {
		// get from cache first
		this.cachedLogbooks = getActuacionesFromCacheOrNetwork();

		// hacer la peticion al servidor en paralelo
		Log.d("ConversationsFragment", "getActuacionesFromCacheOrNetwork");

		// Shows the activity's progress indicator; the listener's onError hides it again.
		getActivity().setProgressBarIndeterminateVisibility(true);

		LogbookListRequest request = new LogbookListRequest(userSession.getToken());
		// The response is delivered to LogbookRequestListener, which stores it and refreshes the
		// list.
		spiceManager.execute(request, request.cacheKey(),1000, new LogbookRequestListener(( ActivityHost ) getActivity()));
	}

	@Override
	public void onStart() {
		// The spice manager must be started before reloadData executes a request through it.
		spiceManager.start(context);
		super.onStart();
		reloadData();
	}

	@Override
	public void onStop() {
		// Pairs with the start in onStart.
		spiceManager.shouldStop();
		super.onStop();
	}

	/**
	 * Both outcomes end in refreshList. On error, serverLogbooks keeps its earlier value, so
	 * cached entries and any earlier server entries still show.
	 */
	private final class LogbookRequestListener extends BaseRequestListener {
		public LogbookRequestListener(ActivityHost host) {
			super(host);
		}

		@Override
		protected void onError() {
			Log.d("ConversationsFragment","GetPersonLogbooksRequestListener - KO" );
			getActivity().setProgressBarIndeterminateVisibility(false);
			refreshList();
		}

		@Override
		public void onResult(Object o) {
			ApiLogbookListResult res = (ApiLogbookListResult)o;
			Log.d("ConversationsFragment","GetPersonLogbooksRequestListener - OK" );
			// Replaces the previous server list entirely before refreshing.
			serverLogbooks = (List<ApiLogbook>) res.getResult();
			refreshList();
		}
	}

}
