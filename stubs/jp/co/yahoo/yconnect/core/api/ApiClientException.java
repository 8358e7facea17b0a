// Stand-in for the YConnect SDK's (Yahoo! JAPAN ID sign-in) API error: raised when the provider's UserInfo
// endpoint refuses a request, carrying the OAuth error code (e.g. "invalid_token") and its description.
package jp.co.yahoo.yconnect.core.api;

public class ApiClientException extends Exception {

    private final String error;
    private final String errorDescription;

    public ApiClientException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
