/*
 * Click handler that starts ConsentimientoInformadoActivity_ from the owning PersonDataFragment's
 * activity.
 */
package app.health;

import android.content.Intent;
import android.view.View;

import com.fennerio.admin.adaptaciones.llarisalut.activities.ConsentimientoInformadoActivity_;

class ConsentInfoListener implements View.OnClickListener {
    final PersonDataFragment owner;

    ConsentInfoListener(PersonDataFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the task, the activities
        // above it are finished instead of another copy being stacked on top.
        Intent intent = new ConsentimientoInformadoActivity_.IntentBuilder(owner.getActivity())
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get();
        owner.startActivity(intent);
    }
}
