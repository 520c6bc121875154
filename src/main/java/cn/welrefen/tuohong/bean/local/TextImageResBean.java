package cn.welrefen.tuohong.bean.local;

import androidx.annotation.DrawableRes;

/** A labelled icon, as in the distribution centre's grid. */
public class TextImageResBean {

    private String text;
    private int res;

    public TextImageResBean(String text, @DrawableRes int res) {
        this.text = text;
        this.res = res;
    }

    public String getText() {
        return text;
    }

    public int getRes() {
        return res;
    }
}
