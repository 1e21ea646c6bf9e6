package com.dradebex.net;

/**
 * The decrypted reply of every API call: {"code": int, "message": String, "data": any}; 200 is
 * success.
 */
public class BaseResponse {
    private int code;
    private String message;
    private Object data;

    BaseResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isOk() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
