/*
 * Declares access to stored posts: one blocking insert plus suspend-style methods, which Java sees
 * as taking a Continuation and returning Object.
 */
package com.norrovex.app.room;

import com.norrovex.app.model.PostsModel;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface PostsDao
{
    /**
     * Runs synchronously, unlike the Continuation-taking methods below.
     */
    void insertPost(PostsModel postsModel);


    Object insertPosts(List<PostsModel> postsModels,
               Continuation<? super Unit> continuation);

    Object getPostsByUserId(String userId,
                    Continuation<? super List<PostsModel>> continuation);


    Object deleteAllPosts(
            Continuation<? super Unit> continuation);


    Object deletePostById(int postId,
                  Continuation<? super Unit> continuation);

    Object deletePostsByUserId(String userId,
                       Continuation<? super Unit> continuation);

}
