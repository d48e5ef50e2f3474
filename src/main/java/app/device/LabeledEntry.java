/*
 * An ErrorInfo that carries a code and message plus an optional label, which stays null until
 * setLabel is called.
 */
package app.device;

import app.errors.ErrorInfo;

public class LabeledEntry extends ErrorInfo {
    private String label;

    public LabeledEntry(int code, String message) {
        super(code, message);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
