/*
 * The server's default currency; it is null in StaticData's first, empty instance.
 */
package cn.welrefen.tuohong.bean.cloud;

public class SettingsBaseBean extends BaseBean {

    private String default_currency;

    public String getDefault_currency() {
        return default_currency;
    }
}
