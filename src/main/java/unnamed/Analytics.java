/*
 * Keeps one process-wide instance that writes each event to Logcat and appends it to a list capped
 * at MAX_EVENTS entries, dropping the oldest first. getEvents hands out a snapshot copy, so
 * callers never see later changes.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's analytics facade. No analytics backend is served here, so events stay on the device:
 * each is written to Logcat and kept in a bounded in-memory list. It never throws and never blocks.
 */
public final class Analytics {
    private static final int MAX_EVENTS = 200;
    private static Analytics instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, EventProperties properties) {
        // With properties, the line is the name, a space, then the string form of their values
        // field.
        String line = properties == null ? name : name + " " + properties.values;
        Log.i("Analytics", line);
        // Locking the list makes the size check, removal and add one step, so the list never
        // passes MAX_EVENTS entries.
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(line);
        }
    }

    /** The events logged so far in this process, oldest first. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
