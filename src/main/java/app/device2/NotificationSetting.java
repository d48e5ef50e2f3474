/*
 * Adds no state of its own: all five values go to UserProfile's constructor, so this type only
 * names the setting.
 */
package app.device2;

/**
 * One app-notification setting sent to the device by setUsers: identifier, app package name,
 * category, whether it is enabled and its priority text.
 */
public class NotificationSetting extends UserProfile {

    public NotificationSetting(int identifier, String appPackageName, byte category, boolean enabled, String priorityText) {
        super(identifier, appPackageName, category, enabled, priorityText);
    }
}
