/*
 * Selector listener that ignores the selector passed in and runs its wakeup task on every onSelect
 * call.
 */
package unnamed;

import java.nio.channels.Selector;

public final class SelectorWakeupHandler implements SelectorListener {
    public final WakeupTask wakeupTask;

    public SelectorWakeupHandler(final WakeupTask wakeupTask) {
        this.wakeupTask = wakeupTask;
    }

    @Override
    public final void onSelect(final Selector ignored) {
        wakeupTask.execute();
    }
}
