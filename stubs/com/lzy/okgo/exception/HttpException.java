// Stand-in for OkGo 3's HttpException: the server answered with an HTTP error status (such as 404 or 500).
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
