package com.alderio.xiaotianmi.bean;

/**
 * QQ user info handed over by the third-party login (JSON, field names as the QQ API sends them).
 */
public class QQUserInfoBean {
    private String nickname;
    private String gender;
    /**
     * The name matches the key the QQ API sends; renaming it would stop the value from being
     * filled.
     */
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }

    public void setFigureurl_qq_2(String figureurl_qq_2) {
        this.figureurl_qq_2 = figureurl_qq_2;
    }
}
