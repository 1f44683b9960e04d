/*
 * An immutable pair of strings. Its hash combines both values, and equality is inherited from
 * Object.
 */
package unnamed;

public final class StringPair {

    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {

        // A null first value counts as 0. Example: first null and second "a" give 527 × 31 + 97 =
        // 16434. A null second value throws NullPointerException.
        int hash = 527;
        hash = (hash + (first == null ? 0 : first.hashCode())) * 31;

        return hash + second.hashCode();
    }
}
