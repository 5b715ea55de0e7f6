/* Stand-in for Huawei HMS's ApiException (com.huawei.hms.common), which no registry serves. */
package com.huawei.hms.common;

public class ApiException extends Exception {

    /** Status used by the stand-ins: HMS Core is not installed on this device. */
    public static final int HMS_NOT_AVAILABLE = 907135000;

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public static ApiException notAvailable() {
        return new ApiException(HMS_NOT_AVAILABLE, "HMS not available");
    }

    public int getStatusCode() {
        return statusCode;
    }
}
