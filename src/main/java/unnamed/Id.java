/*
 * An immutable holder for one int value.
 */
package unnamed;

public final class Id {

    public final int value;

    public Id(int value) {
        this.value = value;
    }
}
