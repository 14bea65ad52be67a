/*
 * Plain data row that pairs a user id with a remark. It has a nullable Long id, an all-fields
 * constructor, and getters and setters that store values unchecked.
 */
package com.alderio.xiaotianmi.db;

/**
 * Remark (alias) the user gave another user (table "USER_REMARK_BEAN"), one row per uid.
 */
public class UserRemarkBean {

    private Long id;
    private int uid;
    private String remark;

    public UserRemarkBean() {
    }

    public UserRemarkBean(Long id, int uid, String remark) {
        this.id = id;
        this.uid = uid;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
