/*
 * A client transport that caps connections by processor count, builds a connection handler on
 * start, and makes one ClientConnection per endpoint. The connection config must be assigned
 * before start, because start reads its timeout. The handler is added as a bean before super.start
 * so it starts with the container, and it is removed only after super.stop. Per-connection inputs
 * come from a context map under http.destination, http.connection.promise and client.connector.
 */
package unnamed;

import java.util.Map;
import java.util.Properties;

public final class HttpClientInitializer extends ManagedContainer implements ClientTransport {

    public static final Logger LOGGER;

    static {
        Properties properties = LogConfig.properties;
        LOGGER = LogConfig.getLogger(ClientTransport.class.getName());
    }

    public final int maxConnections;
    public ClientConfig connection;
    public HttpConnectionHandler handler;

    public TransportConnector connector;

    public HttpClientInitializer() {
        super();
        // Half the processors, but never below one: 8 processors give 4, and 1 processor gives 0,
        // which is raised to 1.
        maxConnections = Math.max(1, SystemInfo.processorCount / 2);
        this.connector = new TransportConnector(this);
    }

    public static void failPromise(Map ctx, Throwable ex) {
        if (LOGGER.isDebugEnabled()) {
            ctx.get("http.destination");
        }
        Promise promise = (Promise) ctx.get("http.connection.promise");
        // Looks up the promise stored under http.connection.promise and fails it with the given
        // exception.
        promise.failed(ex);
    }

    @Override
    public final void start() {
        handler = new HttpConnectionHandler(this, connection, maxConnections);
        handler.timeout = connection.timeout;
        addBean(handler);
        super.start();
    }

    @Override
    public final void stop() {
        super.stop();
        removeBean(handler);
    }

    @Override
    public final Connection createConnection(EndPoint endpoint, Map ctx) {
        Destination destination = (Destination) ctx.get("http.destination");
        Promise promise = (Promise) ctx.get("http.connection.promise");
        ClientConnection connection = new ClientConnection(endpoint, destination, promise);
        ManagedContainer connector = (ManagedContainer) ctx.get("client.connector");

        connector.getBeans(ConnectionListener.class).forEach(new ConnectionBeanConsumer(0, connection));

        return connection;
    }
}
