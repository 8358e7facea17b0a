/*
 * Checks MyValidation's length and character rules for card login (isHankaku) and ID login
 * (isHankakuEiSuKigoPermit), with inputs on each side of the bounds.
 */
package jp.co.renrefen.caltavik.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules LoginActivity.checkLogin applies before it sends anything. */
@RunWith(RobolectricTestRunner.class)
public class MyValidationTest {
    private final MyValidation v = new MyValidation();

    @Test
    public void cardLoginNeedsTenOrElevenHalfWidthCharactersAndAFourDigitPin() {
        assertTrue(v.isHankaku("1234567890", 10, 11));
        assertTrue(v.isHankaku("12345678901", 10, 11));
        assertFalse(v.isHankaku("123456789", 10, 11));
        // Ten full-width digits fail, although the length is within 10 to 11.
        assertFalse(v.isHankaku("１２３４５６７８９０", 10, 11));
        assertTrue(v.isHankaku("1234", 4, 4));
        assertFalse(v.isHankaku("123", 4, 4));
    }

    @Test
    public void idLoginAllowsOnlyTheListedSymbolsAndEightCharacterPasswords() {
        // The last argument lists the symbols allowed besides letters and digits, so '@' and '.'
        // pass while '#' fails.
        assertTrue(v.isHankakuEiSuKigoPermit("user.name@x", 8, 50, "@.\\-_+"));
        assertFalse(v.isHankakuEiSuKigoPermit("user#name", 8, 50, "@.\\-_+"));
        assertTrue(v.isHankakuEiSuKigoPermit("pass1234", 8, 32, ""));
        assertFalse(v.isHankakuEiSuKigoPermit("pass123", 8, 32, ""));
        // With an empty symbol list, even '-' is refused, although the length of 9 is within 8 to
        // 32.
        assertFalse(v.isHankakuEiSuKigoPermit("pass-1234", 8, 32, ""));
    }
}
