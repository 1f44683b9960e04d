/*
 * Runs SelectLocationTabsActivity's search box against a local HTTP server bound to the web
 * service rule's port, so the app's suggestion requests land on it. The server holds one answer
 * back, which lets the test make an older request answer after a newer one. It then checks that
 * the late answer does not replace what the list shows. Two latches link server and test: one
 * frees the held answer, and the other signals that the answer has been written.
 */
package com.quarotro.islampro.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quarotro.islampro.location.SelectLocationTabsActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.quarotro.islampro.R;
import com.quarotro.islampro.testing.WebServiceRule;
import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The place search against a suggestions server on the service's port that holds the answer for "bosnia" until
 * the test lets it go, answers "nowhere" with an error, and any other text with one suggestion naming it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch lateAnswerSent = new CountDownLatch(1);
    private HttpServer server;

    @After
    public void tearDown() {
        // Counting down again frees a handler that is still being held, so it does not stay
        // blocked for up to 20 seconds after the test.
        release.countDown();
        server.stop(0);
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", WebServiceRule.PORT), 0);
        // A cached pool lets the held request wait without blocking the request that follows it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/suggestions", exchange -> {
            // Takes everything after the first five characters of the query, so text= must be the
            // first and only parameter.
            String text = exchange.getRequestURI().getQuery().substring("text=".length());
            try {
                if (text.equals("bosnia")) {
                    // The wait gives up after 20 seconds, and the answer is sent either way.
                    release.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = ("{\"Results\":[{\"Text\":\"" + text + " place\",\"PlaceId\":\"" + text + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // The same body is written even with status 500, so a failed search differs only in
            // its status code.
            exchange.sendResponseHeaders(text.equals("nowhere") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            if (text.equals("bosnia")) {
                lateAnswerSent.countDown();
            }
        });
        server.start();
    }

    /**
     * Precondition: the cursor has at least one row; the column is looked up by name and throws if
     * it is absent.
     */
    private static String first(Cursor cursor) {
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1));
    }

    @Test
    public void theListKeepsTheAnswerForTheTextInTheBoxAndAFailedSearchEmptiesIt() throws Exception {
        // The activity offers search only when the active network reports internet capability.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        SelectLocationTabsActivity activity = Robolectric.buildActivity(SelectLocationTabsActivity.class,
                new Intent(context, SelectLocationTabsActivity.class).putExtra("IsFromLocationBtn", false)).setup().get();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.selectLocationToolbar))
                .getMenu().findItem(R.id.action_search).getActionView();

        // Typing "bosnia" then "ka" leaves two requests in flight: "ka" is answered at once while
        // "bosnia" is held.
        search.setQuery("bosnia", false);
        search.setQuery("ka", false);
        await(() -> search.getSuggestionsAdapter().getCursor() != null);
        assertEquals("ka place", first(search.getSuggestionsAdapter().getCursor()));
        // the answer for the earlier text comes back last
        release.countDown();
        // Waiting on the latch ensures the stale answer has been written before the looper is
        // drained.
        assertTrue(lateAnswerSent.await(20, TimeUnit.SECONDS));
        // Gives the client about half a second, idling the main looper each round, so a stale
        // answer has time to be delivered.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still one row, and still the one for "ka": the answer for text no longer in the box was
        // not applied.
        assertEquals(1, search.getSuggestionsAdapter().getCursor().getCount());
        assertEquals("ka place", first(search.getSuggestionsAdapter().getCursor()));

        // A 500 answer leaves the adapter with an empty cursor rather than keeping the previous
        // one.
        search.setQuery("nowhere", false);
        await(() -> search.getSuggestionsAdapter().getCursor().getCount() == 0);
    }
}
