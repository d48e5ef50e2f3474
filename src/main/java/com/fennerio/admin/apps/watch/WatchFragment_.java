/*
 * Subclass of WatchFragment that moves the account calls behind the watch actions and contact add
 * and delete onto BackgroundExecutor, and posts the matching success, error and reload callbacks
 * to the UI thread with UiThreadExecutor. Each override only wraps the super call in a task, so a
 * click runs its request off the main thread while the resulting toast or contact reload runs on
 * the main thread. It also keeps the content view for id lookups between onCreateView and
 * onDestroyView, and installs its own OnViewChangedNotifier while onCreate runs. Instances come
 * from builder(), which attaches the builder's arguments.
 */
package com.fennerio.admin.apps.watch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.api.entities.devices.ApiDevice;
import com.fennerio.api.entities.devices.ApiDeviceContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WatchFragment_
    extends WatchFragment
    implements HasViews
{

    /**
     * Notified after each view creation so that registered listeners can look up views through
     * internalFindViewById.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;
    /**
     * Objects stored by class; getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = (new HashMap<Class<?> , Object>());

    @Override
    public<T extends View> T internalFindViewById(int hasViewId) {
        // Before the view exists or after it is destroyed, lookups return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(hasViewId));
    }

    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static WatchFragment_.FragmentBuilder_ builder() {
        return new WatchFragment_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root returned by WatchFragment so that id lookups work.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the views found by WatchFragment.onViewCreated are already in place
        // when listeners are told.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so later lookups return null rather than reach a detached view.
        contentView_ = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in around init_ and super.onCreate, and the previous one is
        // restored afterwards, so registrations made during creation land on this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    protected void reloadData() {
        // Posts the reload to the UI thread with no delay, since both loads touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.reloadData();
            }
        }
        , 0L);
    }

    @Override
    public void onRequestWatchLocation(final View view) {
        // Runs the account request on a background task with an empty id, no delay and an empty
        // serial; any Throwable is passed to the default uncaught-exception handler rather than
        // dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WatchFragment_.super.onRequestWatchLocation(view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void onFindWatchBySound(final View view) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WatchFragment_.super.onFindWatchBySound(view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void addDeviceContact(final ApiDeviceContact apiDeviceContact) {
        // Moves the synchronous addWatchContact call off the main thread; its success or error
        // callback is posted back by the overrides below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WatchFragment_.super.addDeviceContact(apiDeviceContact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void deleteDeviceContact(final ApiDeviceContact apiDeviceContact) {
        // Background wrapper for removeWatchContact, matching addDeviceContact.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WatchFragment_.super.deleteDeviceContact(apiDeviceContact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void onAddDeviceContactSuccess(final List<ApiDevice> devices) {
        // Called from the background task, so the contact reload is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.onAddDeviceContactSuccess(devices);
            }
        }
        , 0L);
    }

    @Override
    protected void onAddDeviceContactError() {
        // Also reached from onActivityResult on the main thread; posting it there again is
        // harmless.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.onAddDeviceContactError();
            }
        }
        , 0L);
    }

    @Override
    protected void onDeleteDeviceContactSuccess(final List<ApiDevice> devices) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.onDeleteDeviceContactSuccess(devices);
            }
        }
        , 0L);
    }

    @Override
    protected void onDeleteDeviceContactError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.onDeleteDeviceContactError();
            }
        }
        , 0L);
    }

    @Override
    protected void onWatchActionSent() {
        // The toast must be shown on the UI thread because this runs from a background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.onWatchActionSent();
            }
        }
        , 0L);
    }

    @Override
    protected void onWatchActionError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WatchFragment_.super.onWatchActionError();
            }
        }
        , 0L);
    }

    /**
     * Returns a WatchFragment typed instance that is actually WatchFragment_, so the threading
     * overrides apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WatchFragment_.FragmentBuilder_, WatchFragment>
    {


        @Override
        public WatchFragment build() {
            WatchFragment_ fragment_ = new WatchFragment_();
            // Passes the arguments collected by the builder to the new fragment before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
