/*
 * Event carrying whether one server sync produced saved data.
 */
package com.android.event;

public class EventSync {
    public boolean success = false;

    public EventSync(boolean success) {
        this.success = success;
    }
}
