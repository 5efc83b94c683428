package app.manifest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class ItemManifestTest {

    @Test
    public void parsesFilesByName() {
        ItemManifest manifest = new Gson().fromJson("{\"item_id\":\"g1\",\"files\":{\"data.pak\":"
                + "{\"size\":123,\"url\":\"http://cdn/data.pak\",\"version\":\"7\"}}}", ItemManifest.class);
        assertEquals("g1", manifest.getItemId());
        ManifestEntry entry = manifest.getFiles().get("data.pak");
        assertEquals(123L, entry.getSize());
        assertEquals("http://cdn/data.pak", entry.getUrl());
        assertEquals("7", entry.getVersion());
    }
}
