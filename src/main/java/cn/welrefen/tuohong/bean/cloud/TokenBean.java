/*
 * Pairs a token with an earlier one as two Strings with plain getters and setters; either reads
 * null until set.
 */
package cn.welrefen.tuohong.bean.cloud;

public class TokenBean extends BaseBean {

    /*新令牌*/
    private String access_token;
    /*旧令牌*/
    private String oldToken;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOldToken() {
        return oldToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }
}
