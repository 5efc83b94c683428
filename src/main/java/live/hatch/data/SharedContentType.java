/*
 * Shareable content kinds, each with an int code, a MIME type and a file extension: IMAGE is
 * image/jpeg with jpg, VIDEO is video/mp4 with mp4.
 */
package live.hatch.data;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum SharedContentType implements IntValueProvider {
    IMAGE(1, "image/jpeg", "jpg"),
    VIDEO(2, "video/mp4", "mp4");

    public final int intValue;
    public final String mimeType;
    public final String fileExtension;

    SharedContentType(int intValue, String mimeType, String fileExtension) {
        this.intValue = intValue;
        this.mimeType = mimeType;
        this.fileExtension = fileExtension;
    }

    public static SharedContentType from(int intValue) {
        // VIDEO is handed to EnumLookup as the third argument here.
        return EnumLookup.findByIntValue(values(), intValue, VIDEO);
    }

    public String getFileExtension() {
        return fileExtension;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public String getMimeType() {
        return mimeType;
    }
}
