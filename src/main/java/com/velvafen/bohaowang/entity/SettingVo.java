package com.velvafen.bohaowang.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "upgrade" object of the numbers service's /api/setting answer: the newest version, its
 * release notes and where to download it.
 */
public class SettingVo {
    @JSONField(name = "android_version")
    private String androidVersion;
    @JSONField(name = "android_content")
    private String androidContent;
    @JSONField(name = "android_url")
    private String androidUrl;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAndroidContent() {
        return androidContent;
    }

    public void setAndroidContent(String androidContent) {
        this.androidContent = androidContent;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
