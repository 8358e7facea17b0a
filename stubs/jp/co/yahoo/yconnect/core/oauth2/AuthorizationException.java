// Stand-in for the YConnect SDK's (Yahoo! JAPAN ID sign-in) authorization error: the redirect did not carry
// a usable answer (wrong scheme, provider error, state mismatch) or the ID token did not verify.
package jp.co.yahoo.yconnect.core.oauth2;

public class AuthorizationException extends Exception {

    public AuthorizationException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
    }
}
