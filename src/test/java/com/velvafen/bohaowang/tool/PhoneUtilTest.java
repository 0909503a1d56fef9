/*
 * Checks PhoneUtil's mobile and landline validators against accepted and rejected samples, and
 * checks that md5 returns lower-case hex digits.
 */
package com.velvafen.bohaowang.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilTest {

    @Test
    public void mobileAndLandlineRules() {
        assertTrue(PhoneUtil.isChinaPhoneLegal("13800131234"));
        // An 11-digit number with a 12 prefix is rejected, and the next two lines reject 10 and 12
        // digits.
        assertFalse(PhoneUtil.isChinaPhoneLegal("12800131234"));
        assertFalse(PhoneUtil.isChinaPhoneLegal("1380013123"));
        assertFalse(PhoneUtil.isChinaPhoneLegal("138001312345"));
        assertTrue(PhoneUtil.IsTelephone("010-12345678"));
        assertTrue(PhoneUtil.IsTelephone("057187654321"));
        // A landline needs a leading 0 area code, with or without the dash, and a six-digit local
        // part is rejected.
        assertFalse(PhoneUtil.IsTelephone("10-12345678"));
        assertFalse(PhoneUtil.IsTelephone("0571-123456"));
        assertTrue(PhoneUtil.isPhone("0571-87654321"));
        assertTrue(PhoneUtil.isPhone("13800131234"));
        assertFalse(PhoneUtil.isPhone("138 0013 1234"));
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8KeepingLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PhoneUtil.md5("abc"));
        // The digest of "168" begins with zero hex digits, so this expected string proves that
        // leading zeros are padded and not dropped.
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", PhoneUtil.md5("168"));
        assertEquals("3eb7800dd427cfe975add1214fdf1856", PhoneUtil.md5("号码"));
    }
}
