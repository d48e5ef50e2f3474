/*
 * Holds the objects the app shares process-wide: one Realm opened at schema version 2 with a
 * migration, a repository provider built on that Realm, and a BLE client. init must run before
 * getInstance, which otherwise returns null, and each init call builds a new instance that
 * replaces the previous one.
 */
package com.fennerio.admin;

import android.content.Context;
import android.util.Log;

import com.polidea.rxandroidble2.RxBleClient;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import startup.AppInitializer;

/**
 * Common resources shared among the application activities/services
 */
public class AppSingleton {

    private static AppSingleton instance;

    private Context context;

    private Realm realm;

    private RxBleClient bleClient;

    private RepositoryProvider repositories;

    private AppSingleton(Context context) {
        this.context = context;
        // Realm.init has to run before createRealm calls Realm.getInstance.
        Realm.init(context);

        realm = createRealm();
        Log.d("AppSingleton", "[REALM] - path: " + realm.getPath());

        // The repositories receive this same Realm, so they all read and write through one
        // instance.
        this.repositories = new RepositoryProvider(realm);
        this.bleClient = RxBleClient.create(this.context);

         // AppInitializer.init runs last, after the Realm, repositories and BLE client exist.
         AppInitializer.init(this.context);
    }

    public static AppSingleton getInstance() {
        return  instance;
    }

    public static void init(Context context) {
        instance = new AppSingleton(context);
    }

    public Context getContext() {
        return  context;
    }

    public Realm getRealm() {
        return  this.realm;
    }

    /**
     * Each call opens a Realm with the same configuration; a stored database with a lower schema
     * version goes through RealmSchemaMigration first.
     */
    public Realm createRealm() {
        RealmConfiguration.Builder configBuilder =
                new RealmConfiguration.Builder();

        configBuilder
                .schemaVersion(2)
                .migration(new RealmSchemaMigration());

        return  Realm.getInstance(configBuilder.build());
    }

    public RxBleClient getBleClient() {
        return this.bleClient;
    }

    public RepositoryProvider getRepositories() {
        return this.repositories;
    }

     public class RealmSchemaMigration implements  RealmMigration {

        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            Log.i("TAG", "Acme migration launched, versions: " + oldVersion + "->" + newVersion);
            RealmSchema schema = realm.getSchema();

            // The Logbook changes are not gated on oldVersion, so they run on every migration;
            // each has-field check skips a field that is already in the wanted state.
            if(schema.get("Logbook").hasField("logbookChannelType")) {
                schema.get("Logbook").removeField("logbookChannelType");
            }

            if(!schema.get("Logbook").hasField("logbookType")) {
                schema.get("Logbook").addField("logbookType", String.class);
            }

            if(!schema.get("Logbook").hasField("temp")) {
                schema.get("Logbook").addField("temp", String.class);
            }

            // Example: a database at version 1 opened with schema version 2 calls migrate(1, 2),
            // and this branch then creates RealmTakeLog unless the schema already has it.
            if (oldVersion < 2) {
                RealmObjectSchema takeLogSchema = schema.get("RealmTakeLog");
                
                if (takeLogSchema == null) {
                    Log.i(AppSingleton.class.getSimpleName(), "[REALM] -  add RealmTakeLog to Schema");

                    takeLogSchema = schema.create("RealmTakeLog");

                    // composedId is the primary key; personId and syncStatus are indexed.
                    takeLogSchema.addField("personId", String.class)
                            .addIndex("personId")
                            .addField("syncStatus", String.class)
                            .addIndex("syncStatus")
                            .addField("composedId", String.class)
                            .addPrimaryKey("composedId")
                            .addField("serverId", String.class)
                            .addField("takeId", String.class)
                            .addField("needsConfirmation", boolean.class)
                            .addField("reminderShown", long.class)
                            .addField("reminderAccepted", long.class)
                            .addField("confirmationShown", long.class)
                            .addField("confirmationAccepted", long.class)
                            .addField("confirmationResponse", String.class);
                }

            }

        }

        /**
         * Every RealmSchemaMigration equals every other, and hashCode returns a constant so equal
         * instances also hash alike.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof RealmSchemaMigration;
        }

        @Override
        public int hashCode() {
            return 2;
        }
    }

}
