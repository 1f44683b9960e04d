/*
 * Connects a channel selector manager to the HTTP client. New connections are built by the
 * destination's own initiator, read from the per-connection context map. Selected channels are
 * wrapped in sessions with a timeout of zero. Connect failures go to the owner so it can fail the
 * matching promise.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;

public final class HttpConnectionHandler extends ChannelSelectorManager {
        public final HttpClientInitializer owner;

    public final ConnectionPool pool;

    public HttpConnectionHandler(final HttpClientInitializer httpClientInitializer, final ConnectionPool pool, final int n) {
        // The superclass shares the pool's executor and scheduler, so sessions made in newSession
        // run on the pool's scheduler.
        super(pool.executor, pool.scheduler, n);
        this.owner = httpClientInitializer;
        this.pool = pool;
    }

    @Override
    public ConnectionFuture newConnection(final ConnectionEndpoint endpoint, final Object o) {
        // The context map must hold a DestinationContext under "http.destination". If that entry
        // is missing, reading its initializer throws NullPointerException.
        final ConnectionInitiator connectionInitiator = ((DestinationContext) ((Map) o).get("http.destination"))
                .initializer;
        final ConnectionEndpoint endpoint2 = endpoint;
        return connectionInitiator.createConnection(endpoint2, (Map) o);
    }

    @Override
    public SocketSession newSession(final ChannelSelector channelSelector,
            final SelectionKey selectionKey, final SocketChannel socketChannel) {
        final SocketSession socketSession = new SocketSession(socketChannel, channelSelector, selectionKey,
                scheduler);
        final ConnectionPool pool = this.pool;
        pool.getClass();
        socketSession.setTimeout(0L);
        return socketSession;
    }

    @Override
    public void connectionFailed(final SocketChannel socketChannel, final Throwable t, final Map map) {
        this.owner.getClass();
        // The context map of the failed connection and its cause are passed on, so the promise
        // stored for that connection can be failed.
        HttpClientInitializer.failPromise(map, t);
    }
}
