/*
 * Supports a two-factor step in two ways. CreateHashCode hashes a string together with a key read
 * from app resources. checkTransition picks which code-issue screen to open from up to ten phone
 * numbers in a device-auth response. Numbers starting 090, 080 or 070 count as able to receive
 * SMS, and any non-empty number counts as usable for a voice call.
 */
package jp.co.renrefen.caltavik.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.renrefen.caltavik.R;
import jp.co.renrefen.caltavik.activity.IvrAuthCodeIssueActivity;
import jp.co.renrefen.caltavik.activity.NoPhoneNumberActivity;
import jp.co.renrefen.caltavik.activity.SmsAuthCodeIssueActivity;
import jp.co.renrefen.caltavik.rest.data.DeviceAuthResponse;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class TwoFactorUtil {
    /**
     * Only CreateHashCode uses this. The no-argument constructor leaves it null, and
     * CreateHashCode then throws NullPointerException.
     */
    private Context context;

    public TwoFactorUtil() {}
    public TwoFactorUtil(Context context) {
        this.context = context;
    }

    /**
     * Appends the resource key to str, encodes the result with the platform default charset, and
     * takes SHA-256. Hex encoding turns the 32-byte digest into 64 lowercase characters.
     */
    public String CreateHashCode(String str) {
        //ハッシュ用のキー文字列
        char[] result = Hex.encodeHex(DigestUtils.sha256((str + context.getResources().getString(R.string.two_factor_private_key)).getBytes()));
        return new String(result);
    }

    public boolean isSMSPhoneNum(String mb_phone_no) {
        // Checks only the prefix; a null number throws NullPointerException.
        return mb_phone_no.startsWith("090") || mb_phone_no.startsWith("080") || mb_phone_no.startsWith("070");
    }

    /**
     * Each mb_phone_no field must be non-null, since isEmpty is called on every one. Numbers are
     * added in field order, but only the list sizes decide the result.
     */
    public Class checkTransition(DeviceAuthResponse.DeviceAuthResponseBusiness res) {
        List<String> smsList = new ArrayList<>();
        List<String> ivrList = new ArrayList<>();
        if(!res.mb_phone_no_01.isEmpty()) {
            ivrList.add(res.mb_phone_no_01);
            if (isSMSPhoneNum(res.mb_phone_no_01)) smsList.add(res.mb_phone_no_01);
        }
        if(!res.mb_phone_no_02.isEmpty()) {
            ivrList.add(res.mb_phone_no_02);
            if (isSMSPhoneNum(res.mb_phone_no_02)) smsList.add(res.mb_phone_no_02);
        }
        if(!res.mb_phone_no_03.isEmpty()) {
            ivrList.add(res.mb_phone_no_03);
            if (isSMSPhoneNum(res.mb_phone_no_03)) smsList.add(res.mb_phone_no_03);
        }
        if(!res.mb_phone_no_04.isEmpty()) {
            ivrList.add(res.mb_phone_no_04);
            if (isSMSPhoneNum(res.mb_phone_no_04)) smsList.add(res.mb_phone_no_04);
        }
        if(!res.mb_phone_no_05.isEmpty()) {
            ivrList.add(res.mb_phone_no_05);
            if (isSMSPhoneNum(res.mb_phone_no_05)) smsList.add(res.mb_phone_no_05);
        }
        if(!res.mb_phone_no_06.isEmpty()) {
            ivrList.add(res.mb_phone_no_06);
            if (isSMSPhoneNum(res.mb_phone_no_06)) smsList.add(res.mb_phone_no_06);
        }
        if(!res.mb_phone_no_07.isEmpty()) {
            ivrList.add(res.mb_phone_no_07);
            if (isSMSPhoneNum(res.mb_phone_no_07)) smsList.add(res.mb_phone_no_07);
        }
        if(!res.mb_phone_no_08.isEmpty()) {
            ivrList.add(res.mb_phone_no_08);
            if (isSMSPhoneNum(res.mb_phone_no_08)) smsList.add(res.mb_phone_no_08);
        }
        if(!res.mb_phone_no_09.isEmpty()) {
            ivrList.add(res.mb_phone_no_09);
            if (isSMSPhoneNum(res.mb_phone_no_09)) smsList.add(res.mb_phone_no_09);
        }
        if(!res.mb_phone_no_10.isEmpty()) {
            ivrList.add(res.mb_phone_no_10);
            if (isSMSPhoneNum(res.mb_phone_no_10)) smsList.add(res.mb_phone_no_10);
        }
        // SMS takes priority over voice. Example: fields 0312345678 and 09012345678 give one SMS
        // entry and two voice entries, so SmsAuthCodeIssueActivity. 0312345678 alone gives
        // IvrAuthCodeIssueActivity, and all fields empty gives NoPhoneNumberActivity.
        if(smsList.size() > 0){
            return SmsAuthCodeIssueActivity.class;
        } else if(ivrList.size() > 0) {
            return IvrAuthCodeIssueActivity.class;
        } else {
            return NoPhoneNumberActivity.class;
        }
    }
}
