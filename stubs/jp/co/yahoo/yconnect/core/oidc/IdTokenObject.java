// Stand-in for the YConnect SDK's (Yahoo! JAPAN ID sign-in) verified ID token: the claims of a token that
// YConnectImplicit.verifyIdToken accepted.
package jp.co.yahoo.yconnect.core.oidc;

public class IdTokenObject {

    private final String iss;
    private final String sub;
    private final String aud;
    private final String nonce;
    private final long iat;
    private final long exp;
    private final long authTime;

    public IdTokenObject(String iss, String sub, String aud, String nonce, long iat, long exp, long authTime) {
        this.iss = iss;
        this.sub = sub;
        this.aud = aud;
        this.nonce = nonce;
        this.iat = iat;
        this.exp = exp;
        this.authTime = authTime;
    }

    @Override
    public String toString() {
        return "IdTokenObject{iss=" + iss + ", sub=" + sub + ", aud=" + aud + ", nonce=" + nonce
                + ", iat=" + iat + ", exp=" + exp + ", auth_time=" + authTime + "}";
    }
}
