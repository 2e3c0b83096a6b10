/*
 * Declares a read and an insert for one app detail record.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.AppDetailModel;

public interface AppDetailDao {
    public AppDetailModel getDetail();

    void insertDetail(AppDetailModel appDetailModel);
}
