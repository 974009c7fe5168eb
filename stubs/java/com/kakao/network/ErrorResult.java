// Stand-in for Kakao's SDK, which no registry here serves.
package com.kakao.network;

public class ErrorResult {
    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResult: " + message;
    }
}
