package com.norrovex.app.room;

import com.norrovex.app.model.WallpapersModel;

import java.util.List;

import kotlin.q;
import unnamed.al1;

/**
 * Every method returns Object and takes its result type through the last parameter's type
 * argument. insertWallpaper yields a Long, the getters yield models or lists of models, and the
 * rest yield q.
 */
public interface WallpapersDao {

    Object insert(List<WallpapersModel> modelList, al1<? super q> continuation);

    Object getWallpaper(int id, String searchTypes, al1<? super WallpapersModel> continuation);

    Object getWallpapersByCategory(String categoryId, al1<? super List<WallpapersModel>> continuation);

    Object getWallpapersByTag(String tag, al1<? super List<WallpapersModel>> continuation);

    Object insertWallpaper(WallpapersModel wallpaper, al1<? super Long> p1);

    Object deleteWallpaperById(int id, al1<? super q> p1);

    Object deleteWallpapersByCategoryId(int categoryId, al1<? super q> p1);

    Object getWallpapersByTitle(String title, al1<? super List<WallpapersModel>> continuation);

    Object getWallpapersBySource(String source, al1<? super List<WallpapersModel>> continuation);

    Object deleteWallpapersByName(String categoryId, al1<? super q> continuation);
    
}
