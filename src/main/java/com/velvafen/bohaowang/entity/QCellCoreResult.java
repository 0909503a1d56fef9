package com.velvafen.bohaowang.entity;

/**
 * The location of a number as the numbers service answers it (province, city, corp), with tel set
 * by HttpServer to the number that was asked.
 */
public class QCellCoreResult {
    private String tel;
    private String province;
    private String city;
    private String corp;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCorp() {
        return corp;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }
}
