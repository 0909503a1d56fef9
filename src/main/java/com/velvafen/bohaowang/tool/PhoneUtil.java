package com.velvafen.bohaowang.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number checks, the md5 used to sign numbers service requests, and time helpers.
 */
public class PhoneUtil {

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isChinaPhoneLegal(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * Landline with its area code (0 and 2 or 3 digits), with or without '-' before the 7 or 8
     * digit number, e.g. 010-12345678 or 057187654321.
     */
    public static boolean IsTelephone(String str) {
        return str != null && str.matches("0\\d{2,3}-?\\d{7,8}");
    }

    public static boolean isPhone(String str) {
        return isChinaPhoneLegal(str) || IsTelephone(str);
    }

    /**
     * Lower-case hex md5 of the UTF-8 bytes of str.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Seconds since the epoch of date.
     */
    public static int getSecondTimestampTwo(Date date) {
        return (int) (date.getTime() / 1000);
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss.
     */
    public static String timestampToDateStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
