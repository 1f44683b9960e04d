/*
 * Holds a context and start id with a ConstraintsTracker created on the task executor taken from
 * the given CommandDispatcher, passing null as the tracker's third argument.
 */
package unnamed;

import android.content.Context;

public final class ConstraintsCommandHandler {

    public static final String TAG = LogTags.tagFor("ConstraintsCmdHandler");

    public final ConstraintsTracker constraintTracker;
    public final int startId;
    public final Context context;

    public ConstraintsCommandHandler(Context context, int startId, CommandDispatcher dispatcher) {
        this.context = context;
        this.startId = startId;
        TaskRunner taskExecutor = dispatcher.executor;
        this.constraintTracker = new ConstraintsTracker(context, taskExecutor, null);
    }
}
