/*
 * Hands every dispatched block to its scheduler with the default task context, without using the
 * coroutine context argument.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public abstract class SchedulerDispatcher extends CloseableCoroutineDispatcher {

    public Scheduler scheduler;

    @Override
    public final void dispatch(Context2 context, Runnable block) {
        Scheduler scheduler = this.scheduler;
        AtomicLongFieldUpdater updater = Scheduler.stateUpdater;
        scheduler.submit(block, TaskContexts.DEFAULT, false);
    }
}
