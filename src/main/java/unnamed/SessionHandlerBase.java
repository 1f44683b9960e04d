/*
 * Abstract chained handler whose static block, run when the class loads, passes the session logger
 * category to LogConfig.configure.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.EnumSet;

public abstract class SessionHandlerBase extends ChainedHandler {

   public static final int SESSION_FLAG = 0;

   static {
      LogConfig.configure("org.eclipse.jetty.server.session");
      EnumSet.of(TrackingMode.COOKIE, TrackingMode.URL);
      new BigDecimal(35791394);
   }
}
