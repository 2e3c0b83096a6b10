/*
 * Declares synchronous read-all, bulk-insert and clear operations for leaderboard entries.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.LeaderboardModel;

import java.util.List;

public interface LeaderboardDao {
    List<LeaderboardModel> getAll();

    void insertAll(List<LeaderboardModel> data);

    void clearAll();
}
