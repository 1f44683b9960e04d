/*
 * Delivers one AsyncEvent to each listener in a list when run, and kind picks the callback: 0
 * calls onStartAsync, 1 calls onError and any other value calls onComplete. Listeners are called
 * in list order, and each call sits in its own try block, so a Throwable from one listener is
 * caught and the loop goes on to the next. toString names the callback that run will use, matching
 * the same kind values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

public final class ListenerDispatcher2 implements Runnable
{
    public final int kind;
    public final ArrayList listeners;
    public final AsyncEvent event;

    public ListenerDispatcher2( ArrayList list, AsyncEvent asyncEvent, int i )
    {
        // Only 0 and 1 are special; any other value means onComplete in both run and toString.
        kind = i;
        listeners = list;
        event = asyncEvent;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0: // startAsync
                for(AsyncListener l : (ArrayList<AsyncListener>)listeners) {
                    // A failing listener does not stop delivery to the listeners after it.
                    try {
                        l.onStartAsync( event );
                    } catch(Throwable t) {
                        Listeners.LOG.getClass();
                    }
                }
                break;

            case 1: // onError
                for(AsyncListener l : (ArrayList<AsyncListener>)listeners) {
                    try {
                        l.onError( event );
                    } catch(Throwable t) {
                        Logger log = Listeners.LOG;
                        t.toString();
                        Objects.toString( l );
                        log.getClass();
                    }
                }
                break;

            default: // onComplete
                for(AsyncListener l : (ArrayList<AsyncListener>)listeners) {
                    try {
                        l.onComplete( event );
                    } catch(Throwable t) {
                        Logger log = Listeners.LOG;
                        t.toString();
                        Objects.toString( l );
                        log.getClass();
                    }
                }
                break;
        }
    }

    @Override
    public final String toString()
    {
        // Follows the same kind mapping as run.
        switch (kind) {
            case 0:  return "startAsync";
            case 1:  return "onError";
            default: return "onComplete";
        }
    }
}
