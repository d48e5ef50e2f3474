/*
 * Fills a RecyclerView with a fixed set of timeline events. A subclass must assign recyclerView
 * before calling loadItems. loadItems builds the event list, sets a vertical LinearLayoutManager
 * and installs a TimelineAdapter over an array copy of the list.
 */
package app.timeline;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennerio.admin.welcome.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends BaseFragment {
    /**
     * The list outlives the view, so each loadItems call appends its four events after any that
     * earlier calls added.
     */
    private List<TimelineEvent> items = new ArrayList<>();

    RecyclerView recyclerView;


    void loadItems() {
        setHasOptionsMenu(true);
        items.add(new TimelineEvent("Hace 10 minutos","Microondas"));
        items.add(new TimelineEvent("Hace 15 minutos","Nevera"));
        items.add(new TimelineEvent("A las 05:50","Movimiento en el Pasillo"));
        items.add(new TimelineEvent("A las 05:40","Ba\u00f1o"));


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // toArray copies into a new array, so later additions to items do not reach this adapter.
        TimelineAdapter dataAdapter = new TimelineAdapter(items.toArray(new TimelineEvent[0]), getActivity());
        recyclerView.setAdapter(dataAdapter);

    }

}
