package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * Entity for the battery status
 */
public class ApiBatteryStatus implements Serializable {

    /**
     * Serial version id
     */
    private static final long serialVersionUID = -6735292295707692864L;

    /**
     * Boxed, so a missing level stays null instead of 0.
     */
    private Integer level;

    private String mode;

    /**
     * Constructor
     */
    public ApiBatteryStatus() {

    }

    public Integer getLevel() {
        return level;
    }

    public String getMode() {
        return mode;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Constructor with all fields
     * 
     * @param mode
     * @param level
     */
    public ApiBatteryStatus(String mode, Integer level) {
        // Sets fields through the setters, so behaviour added to them also applies here.
        super();
        this.setMode(mode);
        this.setLevel(level);
    }

}
