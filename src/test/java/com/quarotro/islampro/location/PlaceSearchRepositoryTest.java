/*
 * Checks that parsing a suggestions answer keeps only entries that have a PlaceId, so of the two
 * results, the one carrying just a Text is dropped.
 */
package com.quarotro.islampro.location;

import static org.junit.Assert.assertEquals;

import com.quarotro.islampro.model.LocationSuggestion;

import org.junit.Test;

import java.util.List;

import unnamed.PlaceSearchRepository;

public class PlaceSearchRepositoryTest {
    @Test
    public void suggestionsWithoutAPlaceIdAreDropped() {
        List<LocationSuggestion> suggestions = PlaceSearchRepository.parseSuggestions(new PlaceSearchRepository(16),
                "{\"Results\":[{\"Text\":\"Makkah, Saudi Arabia\",\"PlaceId\":\"makkah\"},{\"Text\":\"Saudi Arabia\"}]}");
        // The kept entry's Text and PlaceId come through unchanged.
        assertEquals(1, suggestions.size());
        assertEquals("Makkah, Saudi Arabia", suggestions.get(0).getText());
        assertEquals("makkah", suggestions.get(0).getPlaceId());
    }
}
