/*
 * Immutable azkar row whose public final fields are set once in the constructor.
 */
package com.quarotro.islampro.model;

/** One row of the azkar table: the text, its virtue and how often it is said. */
public class Zeker {
    public final String content;
    public final String fadl;
    public final int numberOfRepeat;

    public Zeker(String content, String fadl, int numberOfRepeat) {
        this.content = content;
        this.fadl = fadl;
        this.numberOfRepeat = numberOfRepeat;
    }
}
