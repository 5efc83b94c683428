/*
 * Checks that Gson writes a ContentReportAction as type then reason, with the enum written by its
 * constant name.
 */
package live.hatch.data.contentreport;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class ContentReportActionTest {

    @Test
    public void serializesWithWireNames() {
        assertEquals("{\"type\":\"PROFILE_PICTURE\",\"reason\":\"spam\"}",
                new Gson().toJson(new ContentReportAction(ContentReportAction.Type.PROFILE_PICTURE, "spam")));
    }
}
