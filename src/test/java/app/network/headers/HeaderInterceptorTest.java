/*
 * Runs each interceptor in an OkHttpClient chain whose last interceptor records the outgoing
 * request and answers with a chosen status. This lets a test read the headers the interceptor
 * added and see whether its callback fired for that status.
 */
package app.network.headers;

import static org.junit.Assert.assertEquals;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

public class HeaderInterceptorTest {
    /**
     * The request as it left the interceptor under test; each call overwrites it.
     */
    private Request sent;
    /**
     * Bumped by the callbacks; JUnit makes a fresh instance per test, so it starts at 0.
     */
    private int calls;

    private Response call(Interceptor interceptor, int code) throws Exception {
        // The second interceptor ends the chain without networking, so no server has to listen on
        // localhost.
        return new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(code).message("")
                    .body(ResponseBody.create("", null)).build();
        }).build().newCall(new Request.Builder().url("http://localhost/").build()).execute();
    }

    @Test
    public void versionHeaderIsSentAndStatus465FiresCallback() throws Exception {
        // 42 goes out as the version header; the counter moves only on the 465 response.
        VersionHeaders headers = new VersionHeaders(42, () -> calls++);
        assertEquals(200, call(headers, 200).code());
        assertEquals("42", sent.header(VersionHeaders.HEADER_VERSION));
        assertEquals(0, calls);
        assertEquals(465, call(headers, 465).code());
        assertEquals(1, calls);
    }

    @Test
    public void missingSimValuesGoAsEmptyHeadersAndStatus480FiresCallback() throws Exception {
        // The null SIM values are sent as empty strings, while network MCC 262 passes through
        // unchanged.
        SimHeaders headers = new SimHeaders(() -> calls++, "de", null, null, "262", "01");
        call(headers, 480);
        assertEquals("", sent.header(SimHeaders.HEADER_SIM_MCC));
        assertEquals("262", sent.header(SimHeaders.HEADER_NETWORK_MCC));
        assertEquals(1, calls);
    }
}
