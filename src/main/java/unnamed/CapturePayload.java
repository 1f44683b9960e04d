/*
 * A final Payload subtype that hands every constructor argument to Payload unchanged and only
 * overrides toString to show its "event" property.
 */
package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;

public final class CapturePayload extends Payload {
   public CapturePayload(PayloadType type, String messageId, String userId, Date timestamp, LinkedHashMap properties, String version) {
      super(type, messageId, userId, timestamp, properties, version);
   }

   @Override
   public final String toString() {
      return "CapturePayload{event=\"" + this.getProperty("event") + "\"}";
   }
}
