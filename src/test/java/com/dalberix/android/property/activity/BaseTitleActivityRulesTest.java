/*
 * Checks BaseTitleActivity's static phone, password and ID-card validators and its phone masking
 * against fixed string tables. Each table pairs accepted values with rejections at the length
 * limits, on leading digits, on characters and on surrounding spaces.
 */
package com.dalberix.android.property.activity;

import static com.dalberix.android.property.activity.BaseTitleActivity.hideRealPhone;
import static com.dalberix.android.property.activity.BaseTitleActivity.isCardNO;
import static com.dalberix.android.property.activity.BaseTitleActivity.isMobileNO;
import static com.dalberix.android.property.activity.BaseTitleActivity.isPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseTitleActivityRulesTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOneThenTwoToNine() {
        assertTrue(isMobileNO("13800000001"));
        assertTrue(isMobileNO("19912345678"));
        // The rejections are, in order: empty, second digit 1, first digit 2, ten digits, twelve
        // digits, a trailing letter, and a leading space, which shows that input is not trimmed.
        for (String s : new String[]{"", "11800000001", "23800000001", "1380000000", "138000000012", "1380000000a", " 13800000001"}) {
            assertFalse(s, isMobileNO(s));
        }
    }

    @Test
    public void passwordIsSixToSixteenAsciiLettersOrDigits() {
        // Lengths 6 and 16 are both accepted, and upper and lower case letters are allowed.
        for (String s : new String[]{"abc123", "ABCDEF", "123456", "aB3456789012345x"}) {
            assertTrue(s, isPassword(s));
        }
        // Lengths 5 and 17 fail, as do a space, an underscore and non-ASCII characters even when
        // the rest is valid.
        for (String s : new String[]{"", "abc12", "aB3456789012345xy", "abc 123", "abc_123", "密码abc123"}) {
            assertFalse(s, isPassword(s));
        }
    }

    @Test
    public void cardIsSeventeenDigitsAndADigitOrX() {
        // Seventeen digits followed by a digit or X in either case pass.
        for (String s : new String[]{"110101199003071234", "11010119900307123X", "11010119900307123x"}) {
            assertTrue(s, isCardNO(s));
        }
        // Lengths 17, 19 and 20 fail, as does a last letter other than X, and an X anywhere but
        // the last place.
        for (String s : new String[]{"", "11010119900307123", "1101011990030712345", "11010119900307123a",
                "11010119900307123456", "x", "1101011990030712X4"}) {
            assertFalse(s, isCardNO(s));
        }
    }

    @Test
    public void hideRealPhoneMasksTheFourDigitsAfterThePrefix() {
        // Keeps the first three and last four digits and stars the four between them. Empty input
        // comes back empty and null comes back null instead of throwing.
        assertEquals("138****0001", hideRealPhone("13800000001"));
        assertEquals("139****5678", hideRealPhone("13912345678"));
        assertEquals("", hideRealPhone(""));
        assertNull(hideRealPhone(null));
    }
}
