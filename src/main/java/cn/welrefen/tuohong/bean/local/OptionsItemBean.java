package cn.welrefen.tuohong.bean.local;

/** A settings row: its title, an optional second line and the value shown on the right. */
public class OptionsItemBean {

    private String title;
    private String second;
    private String value;

    public OptionsItemBean(String title, String second, String value) {
        this.title = title;
        this.second = second;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getSecond() {
        return second;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
