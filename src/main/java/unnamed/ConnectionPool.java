/*
 * Holds pooled connections in a deque and checks each connection for leaked allocations. All pools
 * share one static executor for cleanup work. The constructor fixes the limits at five idle
 * connections and a five-minute keep-alive. cleanup reports how many live allocations remain, so a
 * result of 0 means the connection is idle.
 */
package unnamed;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
  public static final ThreadPoolExecutor executor;
  public final CleanupTask cleanupTask;
  public final int maxIdleConnections;
  public final long keepAliveNanos;
  public final ArrayDeque connections;
  public final RouteDatabase routeDatabase;
  public boolean cleanupRunning;

  static {
    // Reading the field makes sure HttpUtil is initialized first.
    byte[] utilBytes = HttpUtil.BYTES;
    // Core size 0 with a SynchronousQueue means no thread stays when idle: each task is handed
    // straight to a free thread or gets a new one, and idle threads end after 60 seconds.
    executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new NamedThreadFactory("OkHttp ConnectionPool", true));
  }

  public ConnectionPool() {
    this.cleanupTask = new CleanupTask(3, this);
    this.connections = new ArrayDeque();
    this.routeDatabase = new RouteDatabase(21);
    this.maxIdleConnections = 5;
    this.keepAliveNanos = TimeUnit.MINUTES.toNanos(5L);
  }

  public final int cleanup(RealConnection conn, long now) {
    ArrayList refs = conn.allocations;
    int i = 0;
    while (i < refs.size()) {
      Reference ref = (Reference) refs.get(i);
      // A reference whose referent has been collected means the call dropped its allocation
      // without releasing it, so the loop treats it as a leak.
      if (ref.get() != null) {
        i++;
        continue;
      }
      ConnectionReference connRef = (ConnectionReference) ref;
      String msg = "A connection to "
              + conn.route.address.url
              + " was leaked. Did you forget to close a response body?";
      Platform.instance.log(msg, connRef.callStack);
      // i is not advanced after a removal because the next element shifts into slot i.
      refs.remove(i);
      conn.noNewExchanges = true;
      if (refs.isEmpty()) {
        // Backdating the idle time by the full keep-alive (five minutes, or 300,000,000,000 ns)
        // makes the connection look expired at once.
        conn.idleAtNanos = now - this.keepAliveNanos;
        return 0;
      }
    }
    return refs.size();
  }
}
