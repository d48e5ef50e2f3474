package agenda;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennerio.admin.apps.reminders.ReminderInfoActivity_;
import com.fennerio.admin.apps.reminders.RemindersFragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;

class AgendaItemClickListener implements AdapterView.OnItemClickListener {
    final AgendaFragment fragment;

    AgendaItemClickListener(AgendaFragment agendaFragment) {
        this.fragment = agendaFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i2, long j2) {
        // The selection goes through a static field, not the intent, so the opened screen reads
        // whichever item was tapped last; a reminders selection left set would take its place.
        RemindersFragment.selectedEvent = null;
        AgendaFragment.selectedEvent = this.fragment.agendaItems.get(i2).event;
        Context context = this.fragment.context;
        ActivityIntentBuilder builder = new ReminderInfoActivity_.ReminderInfoIntentBuilder(context);
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
        builder.flags(67108864);
        Intent intent = ((ReminderInfoActivity_.ReminderInfoIntentBuilder) builder).get();
        this.fragment.startActivityForResult(intent, 100);
    }
}
