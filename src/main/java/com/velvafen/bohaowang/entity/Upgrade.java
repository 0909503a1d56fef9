package com.velvafen.bohaowang.entity;

/**
 * The other version's name for the "upgrade" object of the setting answer: SettingVo read
 * through that version's getter names.
 */
public class Upgrade extends SettingVo {

    public String getAndroid_version() {
        return getAndroidVersion();
    }

    public String getAndroid_content() {
        return getAndroidContent();
    }

    public String getAndroid_url() {
        return getAndroidUrl();
    }
}
