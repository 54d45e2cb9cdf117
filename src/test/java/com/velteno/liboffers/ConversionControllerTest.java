/*
 * Tests the conversion controller against a fresh StandInServer per test: a start event counts as
 * a conversion only after a store event with the same tracking id and target; an unreachable URL
 * fails with a reason until the URL is changed back; bad arguments throw before any request. The
 * callbacks are read right after each post with no waiting, so the controller fills them in before
 * the post call returns.
 */
package com.velteno.liboffers;

import com.velteno.liboffers.http.ConversionController;
import com.velteno.liboffers.http.ConversionControllerImpl_;
import com.velteno.liboffers.model.CallbackContainer;
import com.velteno.liboffers.model.ConversionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConversionControllerTest {
    final ConversionController controller = ConversionControllerImpl_.getInstance_(RuntimeEnvironment.getApplication());
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // The event name is added after this base path, as the /start path checked below shows.
        controller.updateConversionServerUrl(server.url() + StandInServer.CONVERSION);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the callback already filled in, since callers read it at once.
     */
    CallbackContainer<ConversionResponse> start(String trackingId, String target) {
        CallbackContainer<ConversionResponse> callback = new CallbackContainer<>();
        controller.postStartEvent(callback, trackingId, target);
        return callback;
    }

    @Test
    public void startIsAConversionOnlyAfterAStoreEventForTheSameIdAndTarget() {
        CallbackContainer<ConversionResponse> none = start("adv-1", "com.example.racers");
        assertTrue(none.getSuccess());  // the 404 rule: success with no result
        assertNull(none.getResult());
        assertNull(none.getReason());

        CallbackContainer<String> store = new CallbackContainer<>();
        // Arguments are tracking id, source and target; the store result is the id later returned
        // as a matching conversion's sourceId.
        controller.postStoreEvent(store, "adv-1", "com.example.source", "com.example.racers");
        assertTrue(store.getSuccess());
        assertNotNull(store.getResult());

        assertEquals(store.getResult(), start("adv-1", "com.example.racers").getResult().getSourceId());
        // A different tracking id or a different target finds no conversion.
        assertNull(start("adv-2", "com.example.racers").getResult());
        assertNull(start("adv-1", "com.example.other").getResult());
    }

    @Test
    public void deadServerFailsWithAReasonUntilTheUrlIsMoved() throws Exception {
        // Starting and stopping a server gives a URL with nothing listening.
        StandInServer dead = StandInServer.start();
        dead.stop();
        controller.updateConversionServerUrl(dead.url() + StandInServer.CONVERSION);
        CallbackContainer<ConversionResponse> failed = start("adv-1", "com.example.racers");
        assertFalse(failed.getSuccess());
        assertNotNull(failed.getReason());

        controller.updateConversionServerUrl(server.url() + StandInServer.CONVERSION);
        assertTrue(start("adv-1", "com.example.racers").getSuccess());
        // Only one start reached the live server, so the failed post was not replayed there after
        // the URL moved.
        assertEquals(1, server.receivedAt(StandInServer.CONVERSION + "start").size());
    }

    @Test
    public void badArgumentsThrow() {
        // An empty tracking id and a null source are both rejected, and the server saw no request
        // at all.
        assertThrows(IllegalArgumentException.class, () -> start("", "com.example.racers"));
        assertThrows(IllegalArgumentException.class,
                () -> controller.postStoreEvent(new CallbackContainer<String>(), "adv-1", null, "com.example.racers"));
        assertTrue(server.received.isEmpty());
    }
}
