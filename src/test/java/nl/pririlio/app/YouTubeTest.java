/*
 * Reads video data through YouTube.getDataForUrl against the stub's video feed. It does this once
 * for an id the stub has a file for and once for an id the stub answers with 404.
 */
package nl.pririlio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import nl.pririlio.app.tools.YouTube;
import nl.pririlio.app.tools.resource.Resource;

import org.junit.Test;

public class YouTubeTest extends StubTest {

    /** What the listener gets for the watch URL: the Data, or the Exception. */
    private static Object load(String watchUrl) throws Exception {
        // The listener may be called on another thread, so the answer passes through an
        // AtomicReference. waitFor runs the main looper until the answer is set.
        AtomicReference<Object> answer = new AtomicReference<Object>();
        YouTube.getDataForUrl(new URL(watchUrl), new Resource.Listener<YouTube.Data>() {
            @Override public void onSuccess(Resource<YouTube.Data> resource, YouTube.Data result) {
                answer.set(result);
            }

            @Override public void onError(Resource<YouTube.Data> resource, Exception e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void watchUrlGivesTheVideosData() throws Exception {
        // The extra t parameter does not affect the result; only v selects the video.
        YouTube.Data data = (YouTube.Data) load("https://www.youtube.com/watch?v=olifant01&t=5");

        assertEquals("Olifanten", data.getTitle());
        assertEquals("<p>De <b>olifanten</b> nemen elke ochtend een bad.</p>", data.getDescription());
        assertEquals(new URL("https://www.youtube.com/v/olifant01"), data.getVideoUrl());
        assertEquals(new URL("http://www.zoo.example/media/olifanten/640x360/"), data.getPosterImage());
    }

    @Test
    public void unknownVideoReachesOnError() throws Exception {
        Object answer = load("https://www.youtube.com/watch?v=onbekend");

        assertTrue(answer instanceof Exception);
        // The exception's message begins with the HTTP status of the failed request.
        assertTrue(((Exception) answer).getMessage().startsWith("404"));
    }
}
