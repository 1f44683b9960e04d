/*
 * Async servlet UPnP stream that supplies its connection by wrapping the current request in a
 * ServletConnection; everything else is inherited.
 */
package unnamed;

import org.jupnp.model.message.Connection;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.impl.ServletConnection;
import org.jupnp.transport.impl.async.AsyncServletUpnpStream;

public final class UpnpServletStream extends AsyncServletUpnpStream {
    public UpnpServletStream(ProtocolFactory protocolFactory, AsyncRequestContext requestContext, HttpRequestData request) {
        super(protocolFactory, requestContext, request);
    }

    @Override
    public final Connection createConnection() {
        return new ServletConnection(getRequest());
    }
}
