/*
 * During onStart the outermost instance publishes itself in a thread-local, so every nested
 * instance started inside it records it as parent, and each instance records its first
 * ChainedHandler child. Dispatch then moves down through handleFirst and turns to handleChained at
 * the innermost.
 */
package unnamed;

/**
 * Handler that remembers the outermost instance started on the current thread and the
 * next nested instance, so that a request passes through every {@code handleFirst}
 * before it passes through every {@code handleChained}.
 */
public abstract class ChainedHandler extends HandlerContainer {
    /**
     * Set only by the outermost handler for the length of its onStart, and cleared in the finally
     * block.
     */
    public static final ThreadLocal currentHandler = new ThreadLocal();
    public ChainedHandler parent;
    public ChainedHandler child;

    @Override
    public void onStart() {
        try {
            // parent is the outermost handler, not the immediate enclosing one, because nested
            // instances never overwrite the thread-local.
            parent = (ChainedHandler)currentHandler.get();
            if (parent == null) {
                currentHandler.set(this);
            }
            super.onStart();
            child = (ChainedHandler)findChildOfType(ChainedHandler.class);
        } finally {
            if (parent == null) currentHandler.set(null);
        }
    }

    /**
     * With a child, go one level deeper through handleFirst; at the innermost, hand over to the
     * outermost's handleChained; a lone handler calls its own.
     */
    public final void dispatchFromHere(String uri, RequestContext ctx, WebRequest req, WebResponse resp) {
        if (child != null)
            child.handleFirst(uri, ctx, req, resp);
        else if (parent != null)
            parent.handleChained(uri, ctx, req, resp);
        else
            handleChained(uri, ctx, req, resp);
    }

    public final void dispatchToChild(String uri, RequestContext ctx, WebRequest req, WebResponse resp) {
        // Goes straight to handleChained only when the wrapped handler is the chained child;
        // otherwise the container's normal dispatch is used.
        if (child != null && child == handler)
            child.handleChained(uri, ctx, req, resp);
        else if (handler != null)
            super.dispatch(uri, ctx, req, resp);
    }

    public abstract void handleChained(String uri, RequestContext ctx, WebRequest req, WebResponse resp);
    public abstract void handleFirst(String uri, RequestContext ctx, WebRequest req, WebResponse resp);

    @Override
    public final void dispatch(String uri, RequestContext ctx, WebRequest req, WebResponse resp) {
        if (!isLive())
            return;
        if (parent == null)
            handleFirst(uri, ctx, req, resp);
        else
            handleChained(uri, ctx, req, resp);
    }
}
