/*
 * Checks KeyEventSocketMessage.Builder. Reusing a sequence id replaces the entries from that id
 * on, and a capacity drops the oldest keys while keeping named events. Gson writes the message
 * with clientId and nested key fields.
 */
package app.net.keys;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;

public class KeyEventSocketMessageTest {

    @Test
    public void reusedSequenceIdReplacesLaterEntries() {
        // Sequence id 2 is reused, so the entries for ids 2 and 3 go and key 4 takes their place;
        // entries come back newest first, giving key 4 then key 1.
        KeyEventSocketMessage message = new KeyEventSocketMessage.Builder(10)
                .addKey(1, 0, 1).addKey(2, 0, 2).addKey(3, 0, 3).addKey(4, 1, 2).build();
        assertEquals(Arrays.asList(new SequencedVirtualKey(new VirtualKey(4, 1), 2),
                new SequencedVirtualKey(new VirtualKey(1, 0), 1)), message.getKeys());
    }

    @Test
    public void capacityDropsOldestKeysButKeepsEvents() {
        // Three entries exceed capacity 2; key 7 is the oldest key and is dropped, while the older
        // pause event stays.
        KeyEventSocketMessage message = new KeyEventSocketMessage.Builder(2)
                .addEvent("pause", 1).addKey(7, 0, 2).addKey(8, 0, 3).build();
        assertEquals(Arrays.asList(new SequencedVirtualKey(new VirtualKey(8, 0), 3),
                new SequencedVirtualKey("pause", 1)), message.getKeys());
    }

    @Test
    public void serializesWithWireNames() {
        KeyEventSocketMessage message = new KeyEventSocketMessage.Builder(2).setClientId("c").addKey(5, 1, 9).build();
        assertEquals("{\"clientId\":\"c\",\"keys\":[{\"key\":{\"keyCode\":5,\"keyAction\":1},\"sequenceId\":9}]}",
                new Gson().toJson(message));
    }
}
