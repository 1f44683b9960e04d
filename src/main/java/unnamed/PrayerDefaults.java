/*
 * Holds constants shared by the prayer notification code.
 */
package unnamed;

/** Fixed values of the prayer notifications. */
public final class PrayerDefaults {
    private PrayerDefaults() {
    }

    /** The countdown's tick, in milliseconds. */
    public static final long countdownInterval = 1000L;

    /** How long the ringer stays silent after a prayer time, in milliseconds. */
    public static final long silentDuration = 30 * 60 * 1000L;
}
