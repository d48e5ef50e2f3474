/*
 * Resets the app's singletons between Robolectric tests and provides two helpers for the test
 * classes: a looper-pumping wait and a sync runner. reset() sets each listed class's static
 * instance field to null by reflection, so the next getInstance builds against the current
 * Application; every listed class must declare a static field named instance, or the call throws.
 * await() idles the main looper until a condition holds. sync() drives a sync adapter service the
 * way the system does and returns its result.
 */
package com.fennerio.admin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Service;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import account.ElderAccountManagerSingleton;
import app.menu.AppStateStore;
import app.settings.SettingsManager;
import com.fennerio.admin.apps.messages.ConversationCache;
import com.fennerio.admin.welcome.LoginUtilsSingleton;
import session.SessionManager;

/** Test support: each Robolectric test has its own application, so the app singletons start again. */
public final class Singletons {

    /**
     * Only static helpers, so no instances are made.
     */
    private Singletons() {
    }

    public static void reset() throws Exception {
        // Order does not matter, but a class without an instance field throws NoSuchFieldException
        // and stops the reset partway through the list.
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class,
                LoginUtilsSingleton.class, SettingsManager.class, app.settings.ServiceMenuProvider.class, AppStateStore.class, AppConfig.class, ConversationCache.class,
                location.LocationRepository.class, com.fennerio.admin.apps.devices.and.AndDeviceManager.class,
                com.fennerio.admin.apps.devices.nonin.NoninManager.class, devices.DeviceManager.class,
                com.fennerio.admin.apps.devices.checkMePro.CheckMePrefs.class, app.ble.BleManager.class,
                jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.class,
                com.fennerio.admin.apps.medication.alarms.MedicationAlarmScheduler.class,
                com.fennerio.sdk.android.ui.ElderContextManager.class,
                obrerex.ObrerexManager.class, app.config2.ManagerProvider.class, app.source.CachedEndpointSource.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (background calls answer on it). */
    public static void await(BooleanSupplier condition) {
        // Up to 1500 rounds of idling plus a 10 ms sleep, roughly fifteen seconds or more before
        // giving up.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition met on the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Runs a sync as Android does: binds the sync service and starts the sync, as the system, on its binder; the
     * sync's result. The service keeps its adapter for the process: it is made again for this test's application.
     */
    public static SyncResult sync(Class<? extends Service> service, Account account, String authority) throws Exception {
        // Clearing the static adapter makes the service build a new one for this test's
        // application instead of reusing the one bound to an earlier test.
        Field adapter = service.getDeclaredField("syncAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        SyncResult[] result = new SyncResult[1];
        // startSync is made while the calling uid is the system's; the uid is reset right after,
        // so later calls do not run as the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(Robolectric.buildService(service).create().get().onBind(new Intent()))
                .startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    // The adapter reports its result here; the one-element array carries it out of
                    // the anonymous class.
                    @Override
                    public void onFinished(SyncResult finished) {
                        result[0] = finished;
                    }
                }, authority, account, new Bundle());
        ShadowBinder.reset();
        // Waits for onFinished, so a sync that never reports fails with a timeout.
        await(() -> result[0] != null);
        return result[0];
    }
}
