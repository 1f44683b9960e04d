/*
 * One Runnable class stands for several deferred callbacks. kind selects the action, and target
 * and argument are cast to the types that action expects, so a kind paired with the wrong payload
 * fails with ClassCastException when run. Kinds 0 to 7 each have their own case, and any other
 * value falls to the default branch. That branch passes the argument as an error to a service
 * connection callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.List;
import java.util.Random;

import org.jupnp.model.UnsupportedDataException;
import org.jupnp.model.gena.RemoteGENASubscription;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.protocol.sync.ReceivingEvent;
import org.jupnp.protocol.sync.SendingUnsubscribe;
import org.jupnp.registry.RegistryImpl;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunner(Object o, int i, Object obj) {
        this.kind = i;
        this.target = o;
        this.argument = obj;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                // An exception thrown while handling the failure is caught and not rethrown, so
                // the running thread continues.
                FailureHandler task = (FailedTask) target;
                Throwable error = (Throwable) argument;

                try {
                    task.handleFailure(error);
                } catch (Exception e) {
                    Diagnostics.instance.getClass();
                }
                return;
            case 1:
                RegistryContext registryContext = (RegistryContext) target;
                DebugLogger logger = registryContext.logger;
                try {
                    logger.getClass();
                    // nextInt(100) waits 0 to 99 ms before announcing the local device as alive.
                    // An interruption only cuts the wait short, and the notification is still
                    // sent.
                    Thread.sleep((long) registryContext.random.nextInt(2 * 50));
                } catch (InterruptedException unused) {
                    logger.getClass();
                }
                RegistryImpl registry = (RegistryImpl) (registryContext.registry);
                LocalDevice localDevice = (LocalDevice) argument;
                registry.getProtocolFactory().createSendingNotificationAlive(localDevice).run();
                return;
            case 2:
                LocationSource source = (LocationSource) target;
                List list = (List) argument;
                LocationObserver observer = source.observer;
                // The update is dropped when no observer is attached. Case 2 delivers a list,
                // while case 3 delivers a single Location.
                if (observer != null) {
                    observer.listener.onLocationChanged(list);
                    return;
                }
                return;
            case 3:
                LocationSource locationSource = (LocationSource) target;
                Location location = (Location) argument;
                LocationObserver locationObserver = locationSource.observer;
                if (locationObserver != null) {
                    locationObserver.listener.onLocationChanged(location);
                    return;
                }
                return;
            case 4:
                Context context = (Context) argument;
                ProfileInstallerInitializer n = (ProfileInstallerInitializer) target;
                n.getClass();
                // From API 28 an asynchronous main-thread handler is used; older versions get a
                // plain main-thread handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                Random random = new Random();
                // max is always 1000, so the task runs after 5000 plus 0 to 999 ms, that is
                // between 5.000 and 5.999 seconds.
                int max = Math.max(1000, 1);
                long nextInt = (long) random.nextInt(max);
                handler.postDelayed(new DelayedTask(context, 1), 5000 + nextInt);
                return;
            case 5:
                ReceivingEvent.a((RemoteGENASubscription) target, (UnsupportedDataException) argument);
                return;
            case 6:
                ((FontCallback) target).onFontRetrieved((Typeface) argument);
                return;
            case 7:
                SendingUnsubscribe.a((SendingUnsubscribe) target, (StreamResponseMessage) argument);
                return;
            default:

                ((ServiceHost) target).service.connection.callback.onError((Throwable) argument);
        }
    }
}
