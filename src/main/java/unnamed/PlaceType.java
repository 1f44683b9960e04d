/*
 * Names which list the nearby map draws; PlacesViewModel starts with MOSQUES.
 */
package unnamed;

/** The kinds of place the nearby map shows, one at a time. */
public enum PlaceType {
    MOSQUES,
    HALAL_RESTAURANTS
}
