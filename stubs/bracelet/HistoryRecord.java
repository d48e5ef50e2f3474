package bracelet;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): a stored bracelet heart record. */
public class HistoryRecord {
}
