package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import r.e0;
import r.y;

import s.h_2;
import s.p_2;
import s.z;

import t.a.a.b.d_2;

// Request body that streams the content behind a Uri as a JPEG image.
public class UriRequestBody extends e0 {

    public final Context context;
    public final Uri uri;

    public UriRequestBody(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override public y b() {
        return y.d("image/jpeg");
    }

    /**
     * When openInputStream returns null, nothing is written.
     */
    @Override public void r(h_2 sink) throws IOException {
        // source stays null if the stream is null or the p_2 constructor throws, and the outer
        // finally sees that null.
        p_2 source = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                try {
                    source = new p_2(inputStream, new z());
                    sink.E(source);
                } finally {
                    d_2.b(inputStream);
                }
            }
        } finally {
            d_2.a(source);
        }
    }
}
