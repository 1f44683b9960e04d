package unnamed;

/** Intervals MainActivity's start-up checks use. */
public final class TimingConstants {
    /** The least time between two tutorial hints: one day. */
    public static final long TUTORIAL_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private TimingConstants() {
    }
}
