package com.alderio.xiaotianmi.bean;

/**
 * WeChat user info handed over by the third-party login (JSON); sex is "f" or "m".
 */
public class WechatBean {
    private String name;
    /**
     * Kept exactly as received; this class does not map it to anything else.
     */
    private String sex;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
