package cn.welrefen.tuohong.bean.cloud;

/** An uploaded file: its address, the code a review refers to it by, and the path shown. */
public class UploadBean extends BaseBean {

    private String url;
    private String code;
    private String path;

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
