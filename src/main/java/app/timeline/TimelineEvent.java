/*
 * Holds one timeline row's time label and its description text.
 */
package app.timeline;

public class TimelineEvent {

    String time;
    String description;

    public TimelineEvent(String time, String description) {
        this.time = time;
        this.description = description;
    }

}
