package cn.welrefen.tuohong.bean.local;

/** What ShareDialog shares: a title, a text and the link (the image is not sent by a text share). */
public class ShareParams {

    private final String title;
    private final String text;
    private final String url;

    public ShareParams(String title, String text, String imageUrl, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getUrl() { return url; }
}
