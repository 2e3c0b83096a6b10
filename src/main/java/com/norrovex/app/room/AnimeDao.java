/*
 * Declares the Room queries on the anime table: a coroutine-style read of every row, plus blocking
 * search, lookup by id, bulk insert and clear.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.AnimeModel;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AnimeDao {
    Object getAllAnimes(Continuation<? super List<AnimeModel>> continuation);

    List<AnimeModel> searchAnimes(String query);

    AnimeModel getAnimeById(int id);

    void insertAnimes(List<AnimeModel> animes);

    void clearAllAnimes();
}
