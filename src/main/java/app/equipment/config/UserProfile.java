/*
 * Carries the session's user and device values from the setters to DeviceDataBuilder. Its getters
 * are named after generic settings such as date, time, gender and birthday, not after the values
 * they return. Go by each getter's setting number, not its name: getDate returns the category id
 * and getBirthday returns the local name.
 */
package app.equipment.config;

/**
 * The user and the device of a session: the user hash, the equipment's category ids and type,
 * and the device's local name and uuid. DeviceDataBuilder writes them into the device's shared
 * settings under the ids 2 to 8, reading them by the names of those settings.
 */
public class UserProfile {

    /** The user hash (setting 8). */
    String nickname;
    private int categoryId;
    private int internalCategoryId;
    private String type;
    private String localName;
    private String uuid;

    public void setUserHash(String userHash) {
        this.nickname = userHash;
    }

    public void setCategoryId(Integer categoryId) {
        // Stored as int, so passing null here or to setInternalCategoryId throws
        // NullPointerException on unboxing.
        this.categoryId = categoryId;
    }

    public void setInternalCategoryId(Integer internalCategoryId) {
        this.internalCategoryId = internalCategoryId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Setting 2: the equipment's category id. */
    public int getDate() {
        return categoryId;
    }

    /** Setting 3: the equipment's internal category id. */
    public int getTime() {
        return internalCategoryId;
    }

    /** Setting 4: the equipment type. */
    public String getGender() {
        return type;
    }

    /** Setting 6: the device's uuid. */
    public String getProductCode() {
        return uuid;
    }

    /** Setting 7: the device's local name, "X_GGGGSSSS" with the group ids in hex. */
    public String getBirthday() {
        return localName;
    }

    /**
     * Returns the user hash set by setUserHash.
     */
    public String getNickname() {
        return nickname;
    }
}
