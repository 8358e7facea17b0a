// Stand-in for the YConnect SDK's (Yahoo! JAPAN ID sign-in) UserInfo result: the signed-in member's profile,
// read with Gson from the stand-in's profile file (standard OpenID Connect claim names).
package jp.co.yahoo.yconnect.core.oidc;

import com.google.gson.annotations.SerializedName;

public class UserInfoObject {

    private String sub;
    @SerializedName("family_name")
    private String familyName;
    @SerializedName("given_name")
    private String givenName;
    @SerializedName("family_name#ja-Hani-JP")
    private String familyNameJaHaniJp;
    @SerializedName("given_name#ja-Hani-JP")
    private String givenNameJaHaniJp;
    @SerializedName("family_name#ja-Kana-JP")
    private String familyNameJaKanaJp;
    @SerializedName("given_name#ja-Kana-JP")
    private String givenNameJaKanaJp;
    private String email;
    private String birthdate;
    private Address address;

    private static class Address {
        @SerializedName("postal_code")
        String postalCode;
    }

    public String getSub() {
        return sub;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyNameJaHaniJp() {
        return familyNameJaHaniJp;
    }

    public String getGivenNameJaHaniJp() {
        return givenNameJaHaniJp;
    }

    public String getFamilyNameJaKanaJp() {
        return familyNameJaKanaJp;
    }

    public String getGivenNameJaKanaJp() {
        return givenNameJaKanaJp;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getAddressPostalCode() {
        return address == null ? null : address.postalCode;
    }
}
