package bracelet;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): a day's step count. */
public class DailyRecord {
    private final long timestamp;
    private final int steps;

    public DailyRecord(long timestamp, int steps) {
        this.timestamp = timestamp;
        this.steps = steps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSteps() {
        return steps;
    }
}
