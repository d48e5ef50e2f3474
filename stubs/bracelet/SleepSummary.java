package bracelet;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): a bracelet sleep summary. */
public class SleepSummary {
}
