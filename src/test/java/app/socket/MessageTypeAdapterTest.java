/*
 * Checks a MessageTypeAdapter that picks the type of a socket message's data from the message's
 * type field. Data whose type has no registered type is read as a null payload. When a message is
 * written, the payload appears under "data".
 */
package app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class MessageTypeAdapterTest {
    static class Score {
        int points;
    }

    /**
     * The adapter maps only the route "score" to Score and returns null for every other route.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new MessageTypeAdapter() {
        @Override
        public TypeToken<?> findTypeToken(String route) {
            return "score".equals(route) ? TypeToken.get(Score.class) : null;
        }
    }).create();

    @Test
    public void dataIsDecodedWithTheTypeRegisteredForTheMessageType() {
        SocketMessage<?> m = gson.fromJson("{\"type\":\"score\",\"data\":{\"points\":5}}", SocketMessage.class);
        assertEquals(5, ((Score) m.getPayload()).points);
        // An unknown type gives a null payload even though its data is well formed.
        assertNull(gson.fromJson("{\"type\":\"other\",\"data\":{\"points\":5}}", SocketMessage.class).getPayload());
    }

    @Test
    public void payloadIsWrittenUnderData() {
        Score s = new Score();
        s.points = 9;
        // The message is serialized as SocketMessage, so the adapter's writer is used, and the
        // points end up under data.points.
        JsonObject json = gson.toJsonTree(new SocketMessage<Object>("score", s), SocketMessage.class).getAsJsonObject();
        assertEquals(9, json.getAsJsonObject("data").get("points").getAsInt());
    }
}
