/*
 * Holds a display label and a value, both set once in the constructor and only read afterward
 * through the getters.
 */
package com.fennerio.admin.apps.reminders;

public class OptionItem {

    private String label;

    private String value;

    public OptionItem(String label, String value) {
        super();
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }


}
