package app.sdk.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A FAQ article: its ids, section, language, title and body (HTML), tags and attachments, and
 * who wrote it when; publishId and searchTerms are set for search results.
 */
public class ArticleDetail {

    public final Long id;
    public final String sectionId;
    public final String faqId;
    public final String language;
    public final String lastUpdated;
    public final String title;
    public final String body;
    public final List<String> tags;
    public final List<String> attachments;
    private final long createdAt;
    private final String author;
    public String publishId;
    public ArrayList<String> searchTerms;

    public ArticleDetail(Long id, String sectionId, String faqId, String language, String lastUpdated, String title,
                         String body, List<String> tags, List<String> attachments, long createdAt, String author) {
        this.id = id;
        this.sectionId = sectionId;
        this.faqId = faqId;
        this.language = language;
        this.lastUpdated = lastUpdated;
        this.title = title;
        this.body = body;
        this.tags = tags;
        this.attachments = attachments;
        this.createdAt = createdAt;
        this.author = author;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getAuthor() {
        return author;
    }
}
