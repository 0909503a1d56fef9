/*
 * Plain record for one row of the Contact table: constants name its columns and public fields hold
 * their values, with everything but id kept as text, including call counts and times.
 */
package com.velvafen.bohaowang.entity;

public class Contact {
    /**
     * These names must match the columns DBHelper creates; KEY_calltime and KEY_addtime point to
     * columns whose names end in TEXT.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_phone = "phone";
    public static final String KEY_province = "province";
    public static final String KEY_city = "city";
    public static final String KEY_corp = "corp";
    public static final String KEY_callcount = "callcount";
    public static final String KEY_calltime = "calltimeTEXT";
    public static final String KEY_blacklist = "blacklist";
    public static final String KEY_whitelist = "whitelist";
    public static final String KEY_addtime = "addtimeTEXT";

    public static final String TABLE = "Contact";

    /**
     * Stays 0 unless loaded from a row, since AUTOINCREMENT ids start at 1; a 0 id therefore marks
     * a lookup that found nothing.
     */
    public int id;
    public String phone;
    public String province;
    public String city;
    public String corp;
    public String callcount;
    public String calltimeTEXT;
    public String blacklist;
    public String whitelist;
    public String addtimeTEXT;

    public Contact() {
    }
}
