/*
 * Immutable pair of the text shown for a search suggestion and the place id used to fetch that
 * place's details once it is chosen.
 */
package com.quarotro.islampro.model;

/** One place suggestion of the place search: its text and the id its details are fetched by. */
public class LocationSuggestion {
    private final String text;
    private final String placeId;

    public LocationSuggestion(String text, String placeId) {
        this.text = text;
        this.placeId = placeId;
    }

    public String getText() { return text; }

    public String getPlaceId() { return placeId; }
}
