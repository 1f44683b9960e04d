/*
 * Keeps pooled connections in an idle deque and an in-use set, reading and changing both only
 * while holding one ReentrantLock. acquire moves the head of the idle deque into the in-use set
 * and returns null when nothing is idle; release moves a connection back to the front of the
 * deque. close empties both collections under the lock and closes what it took out afterwards.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionPool2 extends AbstractPool {
    static {
        LogConfig.register(ConnectionPool2.class.getName());
    }

    public final ReentrantLock lock = new ReentrantLock();

    /**
     * acquire polls the head and release offers to the head, so the most recently released
     * connection is the next one handed out.
     */
    public final ArrayDeque idleConnections;
    public final HashSet inUseConnections;

    public ConnectionPool2(final ConnectionFactory factory, final int maxSize, final ConnectionFactory service) {
        super(factory, maxSize, service);
        idleConnections = new ArrayDeque<>(maxSize);
        inUseConnections = new HashSet<>(maxSize);
    }

    @Override
    public final void close() {
        super.close();
        final ArrayList connections = new ArrayList<>();
        lockPool();
        try {
            connections.addAll(idleConnections);
            idleConnections.clear();
            connections.addAll(inUseConnections);
            inUseConnections.clear();
        } finally {
            unlockPool();
        }
        // Runs after unlocking, so ConnectionCloser never runs with the pool lock held.
        connections.forEach(new ConnectionCloser());
    }

    @Override
    public final Connection acquire() {
        final Connection result;
        lockPool();
        try {
            result = (Connection) idleConnections.poll();
            if (result == null) {
                return null;
            }
            inUseConnections.add(result);
        } finally {
            unlockPool();
        }
        return result;
    }

    public final boolean release(final Connection connection) {
        final boolean isClosed = closed.get();
        boolean change = false;
        lockPool();
        try {
            // Returns false for a connection not currently in use, such as a second release of the
            // same one or one already cleared out by close.
            if (!inUseConnections.remove(connection)) {
                return false;
            }
            if (!isClosed) {
                idleConnections.offerFirst(connection);
            }
        } finally {
            unlockPool();
        }
        // Both branches signal the logger; only a connection put back into the idle deque makes
        // the result true.
        if (isClosed) {
            logger.signalAvailable();
        } else {
            logger.signalAvailable();
            change = true;
        }
        return change;
    }

    public final void lockPool() {
        lock.lock();
    }

    public final void unlockPool() {
        lock.unlock();
    }

    @Override
    public final String toString() {
        final String name = getClass().getSimpleName();
        this.lockPool();
        try {
            final int active = inUseConnections.size();
            final int idle = idleConnections.size();
            // Produces text such as ConnectionPool2@<hash>[c=3/10,a=2,i=1]: count over maxSize,
            // then the in-use and idle sizes, read together under the lock.
            return String.format("%s@%x[c=%d/%d,a=%d,i=%d]", name, hashCode(), (int) (count.get() & 0xFFFFFFFFL), maxSize, active, idle);
        } finally {
            this.unlockPool();
        }
    }
}
