package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.io.IOUtils;

// Request body that streams the content behind a Uri as a JPEG image.
public class UriRequestBody extends RequestBody {

    public final Context context;
    public final Uri uri;

    public UriRequestBody(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override public MediaType contentType() {
        return MediaType.parse("image/jpeg");
    }

    /**
     * When openInputStream returns null, nothing is written.
     */
    @Override public void writeTo(BufferedSink sink) throws IOException {
        // source stays null if the stream is null or Okio.source throws, and the outer
        // finally sees that null.
        Source source = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                }
            }
        } finally {
            IOUtils.closeQuietly(source);
        }
    }
}
