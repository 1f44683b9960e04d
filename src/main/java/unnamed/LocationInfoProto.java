/*
 * A protobuf-lite style message with two string fields, a primary and a secondary location.
 * dynamicMethod dispatches the generic operations: returning the default instance, merging,
 * parsing from a CodedInput, creating a new instance or a builder, and returning a lazily created
 * parser. getSerializedSize and writeTo encode only non-empty fields, so an empty string is
 * treated as unset. The static block builds the shared DEFAULT_INSTANCE and makes it immutable,
 * and the size is cached in memoizedSize.
 */
package unnamed;

import java.io.IOException;

public final class LocationInfoProto extends GeneratedMessage {
  public static final LocationInfoProto DEFAULT_INSTANCE;
  /**
   * Volatile so the double-checked locking in case 7 publishes a fully built Parser to other
   * threads.
   */
  public static volatile Parser parser;

  public String primaryLocation;
  public String secondaryLocation;

  static {
    LocationInfoProto proto = new LocationInfoProto();
    DEFAULT_INSTANCE = proto;
    proto.makeImmutable();
  }

  public LocationInfoProto() {
    this.primaryLocation = "";
    this.secondaryLocation = "";
  }

  @Override
  public final Object dynamicMethod(Object input, int method, Object extra) {
    switch (StringUtil.r(method)) {
         case 0:
             return DEFAULT_INSTANCE;
         case 1:
             MergeVisitor mv = (MergeVisitor) input;
             LocationInfoProto other = (LocationInfoProto) extra;
             // Non-emptiness serves as the presence flag for each side, and the visitor's result
             // replaces the field.
             this.primaryLocation = mv.visitString(!this.primaryLocation.isEmpty(), this.primaryLocation,
                     !other.primaryLocation.isEmpty(), other.primaryLocation);
             this.secondaryLocation = mv.visitString(!this.secondaryLocation.isEmpty(), this.secondaryLocation,
                     !other.secondaryLocation.isEmpty(), other.secondaryLocation);
             return this;
         case 2:
             CodedInput in = (CodedInput) input;
             ExtensionRegistry registry = (ExtensionRegistry) extra;
             boolean done = false;
             // A tag of 0 ends input. In wire format 10 is field 1 and 18 is field 2, both
             // length-delimited ((1<<3)|2 and (2<<3)|2). Other tags are skipped, and the loop
             // stops when skipField returns false.
             while (!done) {
                 try {
                     int tag = in.readTag();
                     if (tag != 0) {
                         if (tag == 10) {
                             this.primaryLocation = in.readString();
                         } else if (tag == 18) {
                             this.secondaryLocation = in.readString();
                         } else {
                             if (in.skipField(tag)) {
                                 continue;
                             }
                             done = true;
                         }
                     } else {
                         done = true;
                     }
                 } catch (InvalidProtocolException e) {
                     throw new RuntimeException(e);
                 } catch (IOException e) {
                     throw new RuntimeException(new InvalidProtocolException(e.getMessage()));
                 }
             }
             break;
         case 3:
             return null;
         case 4:
             return new LocationInfoProto();
         case 5:
             return new MessageBuilder(DEFAULT_INSTANCE);
         case 6:
             break;
         case 7:
             if (parser == null) {
                 synchronized (LocationInfoProto.class) {
                     if (parser == null) {
                         parser = new Parser(DEFAULT_INSTANCE);
                     }
                 }
             }
             return parser;
         default:
             throw new UnsupportedOperationException();
     }
     // Cases 2 and 6 break out of the switch and end here.
     return DEFAULT_INSTANCE;
  }

  @Override
  public final int getSerializedSize() {
    int cached = this.memoizedSize;
    // -1 marks a size that has not been computed yet; any other value is returned as is.
    if (cached != -1) {
      return cached;
    }
    int size = 0;
    if (!this.primaryLocation.isEmpty()) {
      // For example, primaryLocation "abc" takes one tag byte, one length byte and three data
      // bytes, which is 5 bytes.
      size = 0 + CodedOutput.computeStringSize(1, this.primaryLocation);
    }
    if (!this.secondaryLocation.isEmpty()) {
      size += CodedOutput.computeStringSize(2, this.secondaryLocation);
    }
    this.memoizedSize = size;
    return size;
  }

  @Override
  public final void writeTo(CodedOutput out) {
    if (!this.primaryLocation.isEmpty()) {
      out.writeString(1, this.primaryLocation);
    }
    if (!this.secondaryLocation.isEmpty()) {
      out.writeString(2, this.secondaryLocation);
    }
  }
}
