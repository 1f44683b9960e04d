/*
 * A servlet-style context handler. On construction it creates a handler collection holding one
 * default handler and places a RootHandler at the innermost point of its wrapper chain. doStart
 * publishes that collection as a context attribute, picks a logger named after the context path
 * and supplies a session store if none is set. It then runs the start sequence with the
 * thread-local current context switched to this one, restoring the previous value on both success
 * and failure. doStop undoes the setup under the same switch and collects failures, throwing them
 * only after scope and context are released. Listeners added before start are kept aside so stop
 * can destroy them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RootContextHandler extends ContextHandler {
    public final HandlerCollection handlers;

    public static final Logger LOG;

    static {
        Properties properties = LogConfig.PROPERTIES;
        LOG = LogConfig.getLogger(RootContextHandler.class.getName());
    }

    public RootHandler rootHandler;

    public RootContextHandler () {

        super();

        this.context = new ServletContextAdapter(this);

        this.rootHandler = null;

        HandlerCollection collection = new HandlerCollection();
        // This list is emptied again at the end of a stop that throws nothing.
        ArrayList list = collection.items = new ArrayList<>();
        this.handlers = collection;

        DefaultHandler handler = new DefaultHandler();
        HandlerCollection.DEFAULT.getClass();
        list.add(handler);

        // rootHandler was just cleared, so a new RootHandler is made whenever the handler is not
        // yet started.
        if (this.rootHandler == null && !isStarted()) {
            this.rootHandler = new RootHandler();
        }

        if (this.rootHandler != null) {
            // walk down the chain of wrappers to the innermost one
            WrapperHandler wrapper = this;
            Handler2 current;
            // Stops at the first handler that is a RootHandler or is not itself a wrapper.
            while (true) {
                current = wrapper.handler;
                if (current instanceof RootHandler || !(current instanceof WrapperHandler))
                    break;
                wrapper = (WrapperHandler) current;
            }
            RootHandler root = this.rootHandler;
            // If the root is already innermost, the chain is left as it is.
            if (current != root) {
                if (wrapper == this) {
                    // When this is the only wrapper, the superclass setter is called directly,
                    // bypassing this class's override.
                    super.setHandler(root);
                    return;
                }
                wrapper.setHandler(root);
            }
            return;
        }
    }

    @Override
    public final void doStart() {

        this.context.setAttribute(HandlerCollection.ATTRIBUTE, handlers);

        // State 2 is held while starting. Success moves it to 3, and a failure that leaves it at 2
        // resets it to 1.
        this.state = 2;


        // A context path is required before any other start work.
        if (this.contextPath == null)
            throw new IllegalStateException("Null contextPath");
        if (logger == null) {
            StringBuilder classname = new StringBuilder().append(ContextHandler.class.getName());
            StringCache cache = StringUtil.CACHE;
            String contextPathName = this.contextPath;
            // The leading slash is dropped, so "/shop" becomes "shop".
            if (contextPathName != null && contextPathName.startsWith("/"))
                contextPathName = contextPathName.substring(1);
            // a missing or all-whitespace path is logged as the root context
            boolean blank = true;
            if (contextPathName != null) {
                int length = contextPathName.length();
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(contextPathName.codePointAt(i))) {
                        blank = false;
                        break;
                    }
                }
            }
            // Non-word characters become underscores, so "/my-app" yields a name ending ".my_app".
            // A bare "/" or a blank path yields ".ROOT".
            logger = LogConfig.getLogger(classname.append("." + (blank ? "ROOT" : contextPathName).replaceAll("\\W", "_")).toString());
        }

        // Requires server to be set; its thread pool is exposed to the context as an attribute.
        this.attributes.setAttribute("org.eclipse.jetty.server.Executor", this.server.threadPool);

        // A session store is created only when none was supplied.
        if (sessionStore == null) {
            SessionStore store = new SessionStore();
            new HashMap<>();
            sessionStore = store;
        }


        ThreadLocal contextLocal = ContextHandler.CURRENT_CONTEXT;
        // The previous current context is saved so both exit paths can put it back.
        ClassLoaderContext oldClassLoaderContext = (ClassLoaderContext)contextLocal.get();
        try
        {
            contextLocal.set(this.context);

            enterScope();

            if (this.getBean(EventHandlerType.class) != null)
                throw new ClassCastException();

            RootHandler root = this.rootHandler;
            if (root != null) {
                ServletHolder[] holders = root.holders;
                if (holders != null && holders.length > 0)
                {
                    ServletHolder first = holders[0];
                    throw null;
                }
            }


            // Superclass start runs with this context current and before the root handler is
            // initialized.
            super.startContext();


            if (this.rootHandler != null)
                this.rootHandler.initialize();

            this.state = 3;

            ContextHandler.CONTEXT_LOG.getClass();
        }
        catch (Throwable e)
        {
            // On failure, scope is exited and the old context is restored before the error
            // propagates.
            if (this.state == 2)
                this.state = 1;
            exitScope();
            contextLocal.set(oldClassLoaderContext);
            throw e;
        }


        // After a successful start the state is 3, so this reset has no effect there.
        if (this.state == 2)
            this.state = 1;
        exitScope();
        contextLocal.set(oldClassLoaderContext);
    }

    @Override
    public final void doStop() {

        long timeout = stopTimeout;
        MultiException process = null;


        // A graceful shutdown runs only for a positive stop timeout. Its MultiException is kept
        // and thrown after cleanup.
        if (timeout > 0) {
            try {

                shutdown(null);
            } catch (MultiException throwable) {

                process = throwable;
            }
        }
        // Marked stopped before the context is torn down.
        this.state = 1;

        ThreadLocal contextLocal = ContextHandler.CURRENT_CONTEXT;
        ClassLoaderContext oldClassLoaderContext = (ClassLoaderContext) contextLocal.get();
        enterScope();
        contextLocal.set(this.context);
        try {

            super.stopContext();

            CopyOnWriteArrayList list = this.pendingListeners;
            // Listeners registered before start are destroyed, then forgotten.
            destroyListeners((EventListener[]) list.toArray(new EventListener[list.size()]));


            pendingListeners.clear();


            // Iteration runs over a snapshot of the list. One listener can sit in several typed
            // lists, so each type is checked separately.
            for (EventListener l : (CopyOnWriteArrayList<EventListener>) this.addedListeners) {
                this.eventListeners.remove(l);

                if (l instanceof ContextListener)
                    this.contextListeners.remove((ContextListener)l);

                if (l instanceof ServletListener)
                    this.servletListeners.remove((ServletListener)l);

                if (l instanceof SessionListener)
                    this.sessionListeners.remove((SessionListener) l);

            }

            addedListeners.clear();




        } catch (Throwable throwable) {


            try {
                // Stop failures are gathered into one MultiException instead of aborting cleanup.
                if (process == null)
                    process = new MultiException();
                process.add(throwable);

            }
            catch (Throwable failure) {

                // If gathering the failure itself fails, the same cleanup runs here before
                // rethrowing.
                contextLocal.set(oldClassLoaderContext);
                exitScope();
                ContextHandler.CONTEXT_LOG.getClass();
                this.context.release();
                throw failure;

            }

        }

        contextLocal.set(oldClassLoaderContext);
        exitScope();
        ContextHandler.CONTEXT_LOG.getClass();
        this.context.release();

        // Collected failures are thrown only after the context has been restored and released.
        if (process != null) process.throwIfAny();

        this.handlers.items.clear();
    }

    @Override
    public void setHandler(final Handler2 handler) {
        if (handler != null) {
            LOG.getClass();
        }
        super.setHandler(handler);
    }

    @Override
    public void addEventListener(final EventListener listener) {
        this.eventListeners.add(listener);

        // Only listeners added while neither started nor starting are queued for destruction at
        // stop.
        if (!this.isStarted() && !this.isStarting()) {
            this.pendingListeners.add(listener);
        }

        if (listener instanceof ContextListener) {
            this.contextListeners.add((ContextListener)listener);
        }

        if (listener instanceof ServletListener) {
            this.servletListeners.add((ServletListener)listener);
        }

        if (listener instanceof SessionListener) {
            this.sessionListeners.add((SessionListener)listener);
        }
    }

}
