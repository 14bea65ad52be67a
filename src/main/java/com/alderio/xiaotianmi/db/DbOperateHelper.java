/*
 * Stores and reads a per-uid nickname remark in USER_REMARK_BEAN, using the session held by
 * MainApplication.
 */
package com.alderio.xiaotianmi.db;

import com.alderio.xiaotianmi.MainApplication;

public class DbOperateHelper {

    public static void remarkUserNick(String remark, int uid) {
        // unique() expects at most one row, and the UNIQUE constraint on UID ensures that.
        UserRemarkBean user = MainApplication.getInstance().daoSession.getUserRemarkBeanDao().
                queryBuilder()
                .where(UserRemarkBeanDao.Properties.Uid.eq(uid))
                .build().unique();
        // With no row for this uid a new one is inserted with a null id, and otherwise the
        // existing row's remark is updated. That way each uid never has more than one row.
        if (user == null) {
            UserRemarkBean addUser = new UserRemarkBean(null, uid, remark);
            MainApplication.getInstance().daoSession.getUserRemarkBeanDao().insert(addUser);
        } else {
            user.setRemark(remark);
            MainApplication.getInstance().daoSession.getUserRemarkBeanDao().update(user);
        }
    }

    public static String getRemarkByUid(int uid) {
        UserRemarkBean user = MainApplication.getInstance().daoSession.getUserRemarkBeanDao().
                queryBuilder()
                .where(UserRemarkBeanDao.Properties.Uid.eq(uid))
                .build().unique();
        // When no remark is stored, callers get an empty string instead of null.
        if (user == null) {
            return "";
        }
        return user.getRemark();
    }
}
