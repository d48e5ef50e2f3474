/*
 * Runs on a background executor and fetches the current person's centers through the session held
 * by personIdStore, using its token. It then hands the list to PersonCenterUpdater on the UI
 * thread, which shows the first center's name.
 */
package app.albums;

import com.fennerio.api.entities.ApiCenter;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import java.util.List;

import timber.log.Timber;

class PersonCenterTask extends BackgroundExecutor.Task {

    final PersonalDataFragmentView fragment;

    PersonCenterTask(PersonalDataFragmentView fragment, String id, long delay, String name) {
        super(id, delay, name);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        try {
            PersonalDataFragmentView fragment = this.fragment;
            try {
                List<ApiCenter> centers = fragment.personIdStore.getSession().listPersonCenters(
                        fragment.personIdStore.getToken());
                // Posted with no delay, because the view update has to run on the UI thread rather
                // than here.
                UiThreadExecutor.runTask("", new PersonCenterUpdater(fragment, centers), 0L);
            }
            catch (Exception e) {
                // A failed fetch is only logged, so the center text keeps whatever it showed
                // before.
                Timber.e(e, "getPersonCenter");
            }
        } catch (Throwable someException) {
            // Throwables that are not Exceptions, such as Errors, are passed to the default
            // uncaught exception handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), someException);
        }
    }
}
