/*
 * Declares synchronous read-all, bulk-insert and clear operations for notification list entries.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.NotificationListModel;

import java.util.List;

public interface NotificationListDao {
    List<NotificationListModel> getAll();

    void insertAll(List<NotificationListModel> data);

    void clearAll();
}
