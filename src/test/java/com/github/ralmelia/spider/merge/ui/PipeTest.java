/*
 * Tests Pipe, which streams a remote file through ranged requests. start() returns an array
 * holding the status code, the content type, an InputStream and a map of response headers. A
 * MockWebServer answers each Range request with that slice of a 200-byte body. The tests can then
 * check which ranges were asked for, that bytes come out in file order, that a player's Range
 * gives a 206 slice, and that stop() cuts the stream short.
 */
package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipeTest {
    private final byte[] body = new byte[200];
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // With 7 being odd, i * 7 + 3 modulo 256 repeats only every 256 positions, so all 200
        // bytes differ and a misplaced chunk changes the array.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7 + 3);
        // answers a Range request with that part of the body
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                // substring(6) drops "bytes=", so "bytes=16-31" becomes ["16", "31"]. An open
                // range such as "50-" would leave no r[1], so Pipe must send only closed ranges to
                // the server.
                String[] r = request.getHeader("Range").substring(6).split("-");
                int from = Integer.parseInt(r[0]), to = Integer.parseInt(r[1]);
                // The total after the slash in Content-Range is where the file length of 200 is
                // given.
                return new MockResponse().setResponseCode(206).setHeader("Content-Type", "video/mp4")
                        .setHeader("Accept-Ranges", "bytes")
                        .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + body.length)
                        .setBody(new Buffer().write(Arrays.copyOfRange(body, from, to + 1)));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * threads is the number of workers and chunk is the byte size of each ranged request.
     */
    private Object[] start(Map<String, String> headers, int threads, int chunk) throws Exception {
        return new Pipe(server.url("/v.mp4").toString(), headers, threads, chunk).start();
    }

    // whole file: probe 0-0, then every 16-byte chunk fetched by 3 workers, written in order
    @Test
    public void streamsWholeFileInOrder() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "ua-test");
        // 200 bytes in 16-byte chunks make 13 requests, and the 0-0 probe adds one, giving the 14
        // counted below.
        Object[] res = start(headers, 3, 16);
        assertEquals(200, res[0]);
        assertEquals("video/mp4", res[1]);
        Map<?, ?> out = (Map<?, ?>) res[3];
        assertEquals("200", out.get("Content-Length"));
        assertEquals("bytes", out.get("Accept-Ranges"));
        // A whole-file answer is 200 with the full Content-Length and no Content-Range.
        assertFalse(out.containsKey("Content-Range"));
        assertArrayEquals(body, ((InputStream) res[2]).readAllBytes());
        Set<String> ranges = new HashSet<>();
        // The header map given to Pipe, here User-Agent, must go out on the probe and on every
        // chunk request.
        for (int i = 0; i < 14; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("ua-test", request.getHeader("User-Agent"));
            ranges.add(request.getHeader("Range"));
        }
        assertEquals(14, server.getRequestCount());
        assertTrue(ranges.contains("bytes=0-0"));
        // min clips the last chunk to 192-199.
        for (int from = 0; from < 200; from += 16) {
            assertTrue(ranges.contains("bytes=" + from + "-" + Math.min(from + 15, 199)));
        }
    }

    // a Range asked by the player gives 206 with that part only; an open end runs to the last byte
    @Test
    public void servesAskedRange() throws Exception {
        // Each case gives the asked range, then the expected first and last byte: an open end runs
        // to 199, and 190-500 is clipped to 199, a 10-byte slice.
        String[][] cases = {{"bytes=50-", "50", "199"}, {"bytes=10-29", "10", "29"}, {"bytes=190-500", "190", "199"}};
        for (String[] c : cases) {
            Map<String, String> headers = new HashMap<>();
            headers.put("range", c[0]);
            // Two workers and 7-byte chunks, so chunk edges do not line up with the asked range.
            Object[] res = start(headers, 2, 7);
            int from = Integer.parseInt(c[1]), to = Integer.parseInt(c[2]);
            assertEquals(206, res[0]);
            Map<?, ?> out = (Map<?, ?>) res[3];
            assertEquals("bytes " + from + "-" + to + "/200", out.get("Content-Range"));
            // For example, 10-29 gives 29 - 10 + 1 = 20 bytes.
            assertEquals(String.valueOf(to - from + 1), out.get("Content-Length"));
            assertArrayEquals(Arrays.copyOfRange(body, from, to + 1), ((InputStream) res[2]).readAllBytes());
        }
    }

    // stop() ends the stream early: what was read is the start of the file, then end of stream
    @Test
    public void stopEndsStream() throws Exception {
        // One worker and 4-byte chunks keep most of the file unfetched when stop() is called.
        Pipe pipe = new Pipe(server.url("/v.mp4").toString(), new HashMap<>(), 1, 4);
        InputStream in = (InputStream) pipe.start()[2];
        byte[] first = in.readNBytes(4);
        pipe.stop();
        byte[] rest = in.readAllBytes();
        assertArrayEquals(Arrays.copyOfRange(body, 0, 4), first);
        // Fewer than the remaining 196 bytes shows the stream ended early, and the next check
        // shows the bytes that did arrive still follow on from byte 4 without a gap.
        assertTrue(rest.length < 196);
        assertArrayEquals(Arrays.copyOfRange(body, 4, 4 + rest.length), rest);
    }
}
