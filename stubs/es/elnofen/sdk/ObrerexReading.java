package es.elnofen.sdk;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): a blood pressure reading; c() systolic, a() diastolic, b() pulse. */
public class ObrerexReading {
    private final int systolic;
    private final int diastolic;
    private final int pulse;

    public ObrerexReading(int systolic, int diastolic, int pulse) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
    }

    public int a() {
        return diastolic;
    }

    public int b() {
        return pulse;
    }

    public int c() {
        return systolic;
    }

    public String getResultSummary() {
        return systolic + "/" + diastolic + " " + pulse;
    }
}
