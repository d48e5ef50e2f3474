/*
 * Builds the app's three repositories once, all on the Realm given to the constructor, and returns
 * the same objects from each getter. Since a Realm instance is confined to the thread that opened
 * it, the repositories share that restriction.
 */
package com.fennerio.admin;

import java.util.ArrayList;

import app.fennevex.MedicationLogRepository;
import io.realm.Realm;
import logbook.LogbookRepository;
import pendingrecords.PendingRecordRepository;

/**
 * Provides the app repositories
 */
public class RepositoryProvider {

    private Realm realm;
    private PendingRecordRepository personRepository;
    private LogbookRepository logbookRepository;
    private MedicationLogRepository takeRepository;

    public RepositoryProvider(Realm realm) {
        this.realm = realm;

        new ArrayList();

        this.personRepository = new PendingRecordRepository(realm);

        this.logbookRepository = new LogbookRepository(realm);

        this.takeRepository = new MedicationLogRepository(realm);
    }

    /**
     * Returns the PendingRecordRepository built in the constructor.
     */
    public PendingRecordRepository getPersonRepository() {
        return this.personRepository;
    }

    public LogbookRepository getLogbookRepository() {
        return this.logbookRepository;
    }

    public MedicationLogRepository getTakeRepository() {
        return this.takeRepository;
    }
}
