package com.mirodor.classmate.yjt.exception;

/**
 * A server answer whose errorCode is not 0.
 */
public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode) {
        super("errorCode " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
