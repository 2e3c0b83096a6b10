/*
 * Declares suspend-style data access for WallpapersModel records: each method takes a Continuation
 * as its last parameter and returns Object, which is how Java sees a Kotlin suspend function.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.WallpapersModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface WallpapersDao {

    Object insert(List<WallpapersModel> modelList, Continuation<? super Unit> continuation);

    Object getWallpaper(int id, String searchTypes, Continuation<? super WallpapersModel> continuation);

    Object getWallpapersByCategory(String categoryId, Continuation<? super List<WallpapersModel>> continuation);

    Object getWallpapersByTag(String tag, Continuation<? super List<WallpapersModel>> continuation);

    /**
     * The Continuation's type argument gives the eventual result: Long here, Unit for writes, and
     * a model or a list for reads.
     */
    Object insertWallpaper(WallpapersModel wallpaper, Continuation<? super Long> p1);

    Object deleteWallpaperById(int id, Continuation<? super Unit> p1);

    Object deleteWallpapersByCategoryId(int categoryId, Continuation<? super Unit> p1);

    Object getWallpapersByTitle(String title, Continuation<? super List<WallpapersModel>> continuation);

    Object getWallpapersBySource(String source, Continuation<? super List<WallpapersModel>> continuation);

    Object deleteWallpapersByName(String categoryId, Continuation<? super Unit> continuation);
    
}
