/*
 * Holds one decoded server reply; isSuccess reads only the result flag, while the three error
 * accessors each build a fresh CtrlError from the code string. Nothing here ties code to result,
 * so a reply may carry a code even when result is true.
 */
package com.dorsavia.sevenword.net.base;

/**
 * Reply envelope {"id","result","code","order","data"}, filled by JsonConvert.
 */
public class BaseResponse<T> {
    private String id;
    private boolean result;
    private String code;
    private String order;
    private T data;

    /**
     * Returns false when result was never set, because a boolean field defaults to false.
     */
    public boolean isSuccess() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The error for code, its message taken from CtrlError's table ("" for unknown codes).
     */
    public CtrlError getError() {
        // A null code is passed on as "", so CtrlError never receives null.
        return new CtrlError(code == null ? "" : code);
    }

    public CtrlError getCtrlError() {
        return getError();
    }

    public String getErrorMsg() {
        return getError().getErrorMessage();
    }
}
