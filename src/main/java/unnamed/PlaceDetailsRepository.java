/*
 * Fetches one place's details over HTTP, blocking the calling thread, and maps the JSON reply into
 * a LocationInfo; PlaceDetailsViewModel calls it from a worker thread.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarotro.islampro.model.LocationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The place-details repository of the place search (a place by its PlaceId). */
public final class PlaceDetailsRepository {
    private final int kind;

    public PlaceDetailsRepository(int kind) {
        this.kind = kind;
    }

    /** Blocks: the place's point, country and municipality, from the place service at baseUrl. */
    public LocationInfo findPlace(String baseUrl, String placeId) throws IOException {
        // The PlaceId is URL-encoded so that spaces or reserved characters in it cannot break the
        // query. The stream is closed when the block ends, on success or on failure.
        try (InputStream in = new URL(baseUrl + "place?id=" + URLEncoder.encode(placeId, "UTF-8")).openStream()) {
            JsonObject place = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("Place");
            JsonArray point = place.getAsJsonObject("Geometry").getAsJsonArray("Point");
            // Point lists longitude first: for a Point of [39.8, 21.4] the latitude is 21.4. A
            // missing field throws at run time rather than giving a partial LocationInfo.
            return new LocationInfo(point.get(1).getAsFloat(), point.get(0).getAsFloat(),
                    place.get("Country").getAsString(), place.get("Municipality").getAsString());
        }
    }
}
