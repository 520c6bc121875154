package cn.welrefen.tuohong.network.config;

/**
 * Result codes the screens test. A reply's code is its HTTP status; a failure that never reached the
 * server (no connection, bad answer) gets NETWORK_ERROR.
 */
public enum HttpCode {
    SUCCESS(200),
    /* the customer may not use the distribution centre yet */
    CHECK_ERROR(403),
    /* this app version is too old for the server */
    APP_UPDATE(426),
    NETWORK_ERROR(-1);

    private final int code;

    HttpCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
