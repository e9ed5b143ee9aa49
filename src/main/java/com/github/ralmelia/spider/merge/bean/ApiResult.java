package com.github.ralmelia.spider.merge.bean;

// The outcome of a call: code 0 with the data, or a failure code with a message.
public final class ApiResult<T> {
    /**
     * 0 means success and -1 failure; instances come only from the two factories.
     */
    private final int code;
    private final T data;
    private final String message;

    private ApiResult(int code, T data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(0, data, "");
    }

    public static <T> ApiResult<T> error(String message) {
        // data is null on failure, so check the code before getData.
        return new ApiResult<>(-1, null, message);
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
