package es.elnofen.sdk;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): a pulse oximeter reading; a() is the pulse rate, d() the SpO2. */
public class PulsioximeterReading {
    private final int pulse;
    private final int spo2;

    public PulsioximeterReading(int spo2, int pulse) {
        this.spo2 = spo2;
        this.pulse = pulse;
    }

    public int a() {
        return pulse;
    }

    public int d() {
        return spo2;
    }
}
