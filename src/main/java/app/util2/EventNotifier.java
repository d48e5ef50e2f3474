package app.util2;

/**
 * Notifier held by BleManager; nothing is sent through it.
 */
public class EventNotifier {
}
