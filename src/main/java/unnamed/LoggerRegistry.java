/*
 * Creates one QueueLogger per name and reuses it; all loggers feed a single shared event queue.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class LoggerRegistry implements LoggerFactory {

   public volatile boolean initialized = false;
   public final ConcurrentHashMap loggers = new ConcurrentHashMap();
   public final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue();

   @Override
   public final synchronized Logger getLogger(String name) {
      QueueLogger logger = (QueueLogger)this.loggers.get(name);
      if(logger == null) {
         // Each logger receives the initialized flag's value at the moment it is created.
         logger = new QueueLogger(name, this.eventQueue, this.initialized);
         this.loggers.put(name, logger);
      }
      return logger;
   }
}
