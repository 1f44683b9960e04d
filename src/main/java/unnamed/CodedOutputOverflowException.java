/*
 * IOException for writes into a fixed-size byte array that ran out of room; it wraps the
 * IndexOutOfBoundsException, and the second constructor appends a detail message.
 */
package unnamed;

import java.io.IOException;

public final class CodedOutputOverflowException extends IOException {
   public CodedOutputOverflowException(IndexOutOfBoundsException cause) {
      super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
   }

   public CodedOutputOverflowException(String message, IndexOutOfBoundsException cause) {
      super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(message), cause);
   }
}
