package com.jaltarix.kjf.model;

/**
 * Share data from Service/share; pic is a path under the image host.
 */
public class ShareEntity {
    private String title;
    /**
     * pic must be joined to the image host before loading.
     */
    private String pic;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
