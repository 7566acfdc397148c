/*
 * Runtime exception for an unsuccessful response that keeps the status code and message. The
 * response body argument is accepted but not kept.
 */
package app.telemetry;

import okhttp3.ResponseBody;

public final class PostHogApiException extends RuntimeException {
    public final String message;
    public final int statusCode;

    public PostHogApiException(int statusCode, String message, ResponseBody body) {
        super(message);
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, code 500 with message "Server Error" prints PostHogApiError(statusCode=500,
        // message='Server Error').
        return "PostHogApiError(statusCode=" + this.statusCode + ", message='" + this.message + "')";
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
