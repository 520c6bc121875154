package cn.welrefen.tuohong.bean.cloud.productdetail;

import java.io.Serializable;

/** One of the latest reviews shown on the detail page. */
public class Reviews implements Serializable {

    private String author;
    private String text;
    private int rating;
    private String date_added;

    public String getAuthor() { return author; }
    public String getText() { return text; }
    public int getRating() { return rating; }
    public String getDate_added() { return date_added; }
}
