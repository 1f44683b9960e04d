/*
 * Maps numeric DNS class codes to named constants, with CLASS_UNKNOWN as the fallback.
 */
package unnamed;

public enum DnsClass {

    // Default
    CLASS_UNKNOWN(0),

    // Internet
    CLASS_IN(1),

    // CSNET
    CLASS_CS(2),

    // Chaos
    CLASS_CH(3),

    // Hesiod
    CLASS_HS(4),

    // NONE
    CLASS_NONE(254),

    // * : Wildcard
    CLASS_ANY(255);

    public final int code;

    DnsClass(int code) {
        this.code = code;
    }

    public static DnsClass fromCode(int code) {

        // For example, 0x8001 becomes 1 and resolves to CLASS_IN; codes with no match are logged
        // and give CLASS_UNKNOWN.
        code &= 0x7FFF; // Ignore the top bit

        for (final DnsClass type : values())
            if (type.code == code)
                return type;

        android.util.Log.w("DnsClass", "unknown class code " + code);

        return CLASS_UNKNOWN;
    }

    @Override
    public final String toString() {
        return name() + " index " + code;
    }
}
