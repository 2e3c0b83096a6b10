package com.norrovex.app.room

import com.norrovex.app.model.GenreListModel

/** Access to the genre table (GenreDaoImpl). */
interface UpcomingDao {
    suspend fun insertAll(genres: List<GenreListModel>)

    suspend fun deleteAll()

    suspend fun getAllGenres(): List<GenreListModel>

    /** Swaps the whole table in one transaction (GenreDaoImpl wraps the call). */
    suspend fun replaceAll(genres: List<GenreListModel>) {
        deleteAll()
        insertAll(genres)
    }
}
