/*
 * Holds a map of named config values supplied at construction.
 */
package app.device;

import java.util.HashMap;

public class ConfigData {
    HashMap<String, Object> data = new HashMap<>();

    public ConfigData(HashMap<String, Object> data) {
        this.data = data;
    }


}
