package app.model;

/**
 * Source of an image url plus a base 64 preview.
 */
public interface PreviewSource
{
    String getUrl();

    /**
     *
     * @return A base 64 encoded preview
     */
    String getPreview();
}
