package com.lanletix.qianxun.model.bean;

/**
 * The envelope every API response shares: {code, msg, time, total}. Field names are the JSON keys,
 * so Gson fills them in subclasses too.
 */
public class BaseBean {
    private String code;
    private String msg;
    private String time;
    private int total;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The server answers code "200" on success.
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }
}
