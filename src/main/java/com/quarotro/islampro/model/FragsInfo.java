/*
 * Immutable pairing of a tab title with the fragment shown under it, both fixed at construction.
 */
package com.quarotro.islampro.model;

import androidx.fragment.app.Fragment;

/** A tab: its name and its fragment. */
public class FragsInfo {
    private final String name;
    private final Fragment fragment;

    public FragsInfo(String name, Fragment fragment) {
        this.name = name;
        this.fragment = fragment;
    }

    public String getName() { return name; }

    public Fragment getFragment() { return fragment; }
}
