/*
 * Stateless singleton that logs each object it receives at error level under "result KO"; one
 * shared INSTANCE serves every subscriber.
 */
package com.fennerio.admin.apps.health;

import io.reactivex.functions.Consumer;

import logging.AppLogger;

public final class KoResultConsumer implements Consumer {
    public static final KoResultConsumer INSTANCE = new KoResultConsumer();

    private KoResultConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        AppLogger.error("result KO", obj);
    }
}
