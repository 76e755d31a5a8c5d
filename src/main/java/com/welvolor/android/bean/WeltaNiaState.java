/*
 * Immutable result of an SDK operation, made of one of three codes plus a message. Because the
 * constructor is private, instances are created only through the success, cancel and error
 * factories.
 */
package com.welvolor.android.bean;

public class WeltaNiaState {

    public static WeltaNiaState success(String msg) {
        return new WeltaNiaState(Code.success, msg);
    }

    public static WeltaNiaState cancel(String msg) {
        return new WeltaNiaState(Code.cancel, msg);
    }

    public static WeltaNiaState error(String msg) {
        return new WeltaNiaState(Code.error, msg);
    }

    private final Code code;

    private final String msg;

    private WeltaNiaState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Every factory passes a non-null code, so exactly one of isSuccess, isCancel and isError is
     * true for any state.
     */
    public boolean isSuccess() {
        return getCode() == Code.success;
    }

    public boolean isCancel() {
        return getCode() == Code.cancel;
    }

    public boolean isError() {
        return getCode() == Code.error;
    }

    @Override
    public String toString() {
        return "WeltaNiaState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';

    }

    public enum Code {success, cancel, error,}

}
