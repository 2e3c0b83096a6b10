/*
 * Holds an int type tag next to two nullable references, a PostCommentModel and a PostsModel. The
 * class does not tie the tag to which reference is set, so keeping them consistent rests with
 * whoever fills it.
 */
package com.norrovex.app.model;

public final class CommentsModel {
   @org.jetbrains.annotations.Nullable
   private com.norrovex.app.model.PostCommentModel postCommentModel;
   @org.jetbrains.annotations.Nullable
   private com.norrovex.app.model.PostsModel postsModel;
   /**
    * Primitive, 0 until setType is called.
    */
   private int type;
   
   public CommentsModel() {
      super();
   }
   
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.model.PostCommentModel getPostCommentModel() {
      return postCommentModel;
   }
   
   @org.jetbrains.annotations.Nullable
   public final com.norrovex.app.model.PostsModel getPostsModel() {
      return postsModel;
   }
   
   public final int getType() {
      return type;
   }
   
   public final void setPostCommentModel(@org.jetbrains.annotations.Nullable
   com.norrovex.app.model.PostCommentModel postCommentModel) {
      this.postCommentModel = postCommentModel;
   }
   
   public final void setPostsModel(@org.jetbrains.annotations.Nullable
   com.norrovex.app.model.PostsModel postsModel) {
      this.postsModel = postsModel;
   }
   
   public final void setType(int type) {
      this.type = type;
   }
}
