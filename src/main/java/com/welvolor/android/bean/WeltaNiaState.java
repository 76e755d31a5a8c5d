package com.welvolor.android.bean;

public class WeltaNiaState {

    public static WeltaNiaState success(String s) {
        return new WeltaNiaState(WeltaNiaState.Code.success, s);
    }

    public static WeltaNiaState cancel(String s) {
        return new WeltaNiaState(WeltaNiaState.Code.cancel, s);
    }

    public static WeltaNiaState error(String s) {
        return new WeltaNiaState(WeltaNiaState.Code.error, s);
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

    public boolean isSuccess() {
        return (getCode()) == Code.success;
    }

    public boolean isCancel() {
        return (getCode()) == Code.cancel;
    }

    public boolean isError() {
        return (getCode()) == Code.error;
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
