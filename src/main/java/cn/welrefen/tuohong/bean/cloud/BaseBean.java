package cn.welrefen.tuohong.bean.cloud;

import cn.welrefen.tuohong.network.config.HttpCode;

/**
 * Every answer of the shop server. A bean read from a successful reply keeps the SUCCESS code;
 * BaseViewModel.getErrorBean sets the failure's code and the server's message.
 */
public class BaseBean {

    private int errorCode = HttpCode.SUCCESS.getCode();
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
