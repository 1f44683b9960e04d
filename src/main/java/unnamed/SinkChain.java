/*
 * Chain link that passes a request to its terminal target, or to the owning RootHandler's
 * handleDirect when no target is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;

public final class SinkChain implements ProcessingChain {

    public final RootHandler owner;
    public RequestTarget terminal;

    /**
     * Consumes chainNames from the front, one entry per nested construction, so the caller's list
     * ends up empty; a non-null entry throws ClassCastException, and only an empty list stores
     * base as terminal.
     */
    public SinkChain(RootHandler owner, ArrayList chainNames, RequestTarget base) {
        this.owner = owner;

        if (chainNames.size() > 0) {
            Object nextName = chainNames.get(0);
            if (nextName != null) {
                // only null entries are accepted here
                throw new ClassCastException();
            }
            // recursively build the inner chain
            chainNames.remove(0);
            new SinkChain(owner, chainNames, base);
        } else {
            // empty chain: store the base directly
            terminal = base;
        }
    }

    @Override
    public final void process(BaseRequest req, BaseResponse rsp) {
        RequestContext ctx = RequestContext.of(req);
        // Throws ClassCastException unless req is a WebRequest.
        WebRequest jreq = (WebRequest) req;

        RequestTarget nextInner = terminal;
        if (nextInner == null) {
            // leaf reached: hand off to RootHandler
            owner.handleDirect(ctx, jreq, (WebResponse) rsp);
        } else {
            if (RootHandler.LOG.isDebugEnabled()) {
                Objects.toString(nextInner);
            }
            nextInner.handle(ctx, req, rsp);
        }
    }

    @Override
    public final String toString() {
        RequestTarget nextInner = terminal;
        return nextInner != null ? nextInner.toString() : "null";
    }
}
