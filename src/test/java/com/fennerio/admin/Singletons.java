package com.fennerio.admin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import account.ElderAccountManagerSingleton;
import app.menu.AppStateStore;
import app.settings.SettingsManager;
import com.fennerio.admin.apps.messages.ConversationCache;
import com.fennerio.admin.welcome.LoginUtilsSingleton;
import session.SessionManager;

/** Test support: each Robolectric test has its own application, so the app singletons start again. */
public final class Singletons {

    private Singletons() {
    }

    public static void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class,
                LoginUtilsSingleton.class, SettingsManager.class, app.settings.ServiceMenuProvider.class, AppStateStore.class, AppConfig.class, ConversationCache.class,
                location.LocationRepository.class, com.fennerio.admin.apps.devices.and.AndDeviceManager.class,
                com.fennerio.admin.apps.devices.nonin.NoninManager.class, devices.DeviceManager.class,
                com.fennerio.admin.apps.devices.checkMePro.CheckMePrefs.class, app.ble.BleManager.class,
                jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager.class,
                com.fennerio.admin.apps.medication.alarms.MedicationAlarmScheduler.class,
                com.fennerio.sdk.android.ui.ElderContextManager.class,
                obrerex.ObrerexManager.class, app.config2.ManagerProvider.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (background calls answer on it). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
