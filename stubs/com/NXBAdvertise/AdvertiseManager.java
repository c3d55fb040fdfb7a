/*
 * A plain stand-in for an outside SDK: the NXB advertising SDK (com.NXBAdvertise).
 * It holds only the members the account SDK calls and records each event it is told,
 * so a test can read what was reported. It sends nothing anywhere.
 */
package com.NXBAdvertise;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertiseManager {

    /** The events the SDK reports to the ad SDK. */
    public enum Event {
        LOGIN,
        REGISTRATION
    }

    private static AdvertiseManager instance;

    private final List<Event> events = new ArrayList<Event>();

    private AdvertiseManager() {
    }

    public static synchronized AdvertiseManager defaultManager(Context context) {
        if (instance == null) {
            instance = new AdvertiseManager();
        }
        return instance;
    }

    /** A user logged in. */
    public synchronized void login(Activity activity) {
        events.add(Event.LOGIN);
    }

    /** A new account was registered. */
    public synchronized void registration(Activity activity) {
        events.add(Event.REGISTRATION);
    }

    /** The events recorded so far, oldest first. */
    public synchronized List<Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<Event>(events));
    }

    public synchronized void clearEvents() {
        events.clear();
    }
}
