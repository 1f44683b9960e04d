/*
 * A header field whose value is also parsed into a HostPort when it is built; any exception from
 * that parse is rethrown as a ParseError with status 400.
 */
package unnamed;

public final class HostTarget extends HeaderField {

    public final HostPort hostPort;

    public HostTarget(String val) {
        // The one-argument form uses the HOST type and its text as the field name.
        this(HeaderType.HOST, HeaderType.HOST.text, val);
    }

    public HostTarget(HeaderType scheme, String name, String val) {
        super(scheme, name, val);
        try {
            hostPort = new HostPort(val);
        } catch (Exception ex) {
            throw new ParseError(400, "Bad HostPort", ex);
        }
    }
}
