/*
 * Serializable holder for one limit configuration: a Clase, a Type naming the measured result, an
 * optional hours value and four float limits. The accessors only store and return values; nothing
 * checks that min is below max or how the adv limits relate to them.
 */
package com.fennerio.api.entities;

import java.io.Serializable;

public class ApiAlertConfig implements Serializable {

    private static final long serialVersionUID = 3784436300122010062L;

    /**
     * Fields are package-private, so other classes in this package can read or write them
     * directly, skipping the accessors.
     */
    Clase clase;

    /**
     * Integer, so hours may be null, while the float limits default to 0.0f when never set.
     */
    Integer hours;

    float max;

    float maxadv;

    float min;

    float minadv;

    Type type;

    public Clase getClase() {
        return clase;
    }

    public Integer getHours() {
        return hours;
    }

    public float getMax() {
        return max;
    }

    public float getMaxadv() {
        return maxadv;
    }

    public float getMin() {
        return min;
    }

    public float getMinadv() {
        return minadv;
    }

    public Type getType() {
        return type;
    }

    public void setClase(Clase clase) {
        this.clase = clase;
    }

    public void setHours(Integer hours) {
        this.hours = hours;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMaxadv(float maxadv) {
        this.maxadv = maxadv;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMinadv(float minadv) {
        this.minadv = minadv;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Clase {
        NORMAL, TIEMPO
    };

    /**
     * All types of valid results
     * 
     *
     */
    public enum Type {
        /**
         * Constants cover both patient measurements and device readings such as battery and free
         * space, each with a separate watch variant.
         */
        STATUS, WEIGHT, BLOOD_PRESSURE_SIS, BLOOD_PRESSURE_DIA, HEART_RATE, TEMPERATURE, GLUCOSE, INR, CHOLESTEROL, STEPS,
        BLOOD_OXYGEN, BATTERY_STATUS, GEOLOCATION, FREE_SPACE, PHISICAL_ACTIVITY, BATTERY_STATUS_WATCH, GEOLOCATION_WATCH, FREE_SPACE_WATCH, PHISICAL_ACTIVITY_WATCH, RESPIRATORY_RATE, DIURESIS, FECES, LIQUIDS, SOLIDS
    };
}
