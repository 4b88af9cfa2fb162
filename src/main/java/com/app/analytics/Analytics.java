/*
 * Records named events in a process-wide map from user id to a list, each event filed under
 * whatever id setUserId last stored. All three static methods synchronize on the class, so updates
 * and reads of the map and the current id don't interleave. getEvents hands back a new list, so
 * callers can't change the stored lists.
 */
package com.app.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own event tracking: events are kept in memory under the user id set when they were
 * tracked.
 */
public final class Analytics {
    private static String userId;
    private static final Map<String, List<Event>> events = new HashMap<String, List<Event>>();

    private Analytics() {
    }

    public static synchronized void setUserId(final String newUserId) {
        userId = newUserId;
    }

    /**
     * Events tracked before any setUserId land under the null key, which HashMap accepts. The
     * properties are copied, so later changes by the caller don't reach the stored event.
     */
    public static synchronized void track(final String name, final Map<String, String> properties) {
        List<Event> userEvents = events.get(userId);
        if (userEvents == null) {
            userEvents = new ArrayList<Event>();
            events.put(userId, userEvents);
        }
        userEvents.add(new Event(name, new HashMap<String, String>(properties)));
    }

    /** The events tracked for the user, oldest first. */
    public static synchronized List<Event> getEvents(final String forUserId) {
        final List<Event> userEvents = events.get(forUserId);
        return userEvents == null ? new ArrayList<Event>() : new ArrayList<Event>(userEvents);
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> properties;

        Event(final String name, final Map<String, String> properties) {
            this.name = name;
            this.properties = properties;
        }
    }
}
