/*
 * Collects the values of a post being composed: text, style ints, four option strings and a list
 * of images. The images exist in two forms, the list and its JSON text in imageJson. setImageLists
 * writes both, while getImageLists fills the list from imageJson only while the list is still
 * null. No field has JSON annotations, so Gson would use the Java names.
 */
package com.norrovex.app.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class CreatePostModel {
   @org.jetbrains.annotations.Nullable
   private java.lang.String backGroundType;
   @org.jetbrains.annotations.Nullable
   private java.lang.String content;
   private int createPostId;
   private int fontType;
   @org.jetbrains.annotations.Nullable
   private java.lang.String imageJson;
   @org.jetbrains.annotations.Nullable
   private java.util.List<com.norrovex.app.model.CreateImageList> imageLists;
   @org.jetbrains.annotations.Nullable
   private java.lang.String option1;
   @org.jetbrains.annotations.Nullable
   private java.lang.String option2;
   @org.jetbrains.annotations.Nullable
   private java.lang.String option3;
   @org.jetbrains.annotations.Nullable
   private java.lang.String option4;
   private int pinPost;
   private int postCommentType;
   private int postType;
   
   public CreatePostModel() {
      super();
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getBackGroundType() {
      return backGroundType;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getContent() {
      return content;
   }
   
   public final int getCreatePostId() {
      return createPostId;
   }
   
   public final int getFontType() {
      return fontType;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getImageJson() {
      return imageJson;
   }
   
   // Lazily parses the list from imageJson on first access.
   @org.jetbrains.annotations.Nullable
   public final java.util.List<com.norrovex.app.model.CreateImageList> getImageLists() {
      if (imageLists == null) {
         // The TypeToken keeps the generic element type, so Gson builds CreateImageList objects
         // rather than generic maps. If the parse yields null, the field stays null and the next
         // call parses again. Malformed JSON makes Gson throw out of this getter.
         imageLists = new Gson().fromJson(imageJson, new TypeToken<ArrayList<CreateImageList>>() {}.getType());
      }
      return imageLists;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getOption1() {
      return option1;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getOption2() {
      return option2;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getOption3() {
      return option3;
   }
   
   @org.jetbrains.annotations.Nullable
   public final java.lang.String getOption4() {
      return option4;
   }
   
   public final int getPinPost() {
      return pinPost;
   }
   
   public final int getPostCommentType() {
      return postCommentType;
   }
   
   public final int getPostType() {
      return postType;
   }
   
   public final void setBackGroundType(@org.jetbrains.annotations.Nullable
   java.lang.String backGroundType) {
      this.backGroundType = backGroundType;
   }
   
   public final void setContent(@org.jetbrains.annotations.Nullable
   java.lang.String content) {
      this.content = content;
   }
   
   public final void setCreatePostId(int createPostId) {
      this.createPostId = createPostId;
   }
   
   public final void setFontType(int fontType) {
      this.fontType = fontType;
   }
   
   public final void setImageJson(@org.jetbrains.annotations.Nullable
   java.lang.String imageJson) {
      this.imageJson = imageJson;
   }
   
   // Keeps imageJson in sync with the list.
   public final void setImageLists(@org.jetbrains.annotations.NotNull
   java.util.List<com.norrovex.app.model.CreateImageList> imageLists) {
      // The list is kept by reference, while imageJson is a snapshot taken at this point. Changes
      // to the list afterwards show in getImageLists but not in imageJson. For example, setting a
      // one-image list and then adding a second image leaves imageJson with one entry.
      this.imageLists = imageLists;
      imageJson = new Gson().toJson(imageLists);
   }
   
   public final void setOption1(@org.jetbrains.annotations.Nullable
   java.lang.String option1) {
      this.option1 = option1;
   }
   
   public final void setOption2(@org.jetbrains.annotations.Nullable
   java.lang.String option2) {
      this.option2 = option2;
   }
   
   public final void setOption3(@org.jetbrains.annotations.Nullable
   java.lang.String option3) {
      this.option3 = option3;
   }
   
   public final void setOption4(@org.jetbrains.annotations.Nullable
   java.lang.String option4) {
      this.option4 = option4;
   }
   
   public final void setPinPost(int pinPost) {
      this.pinPost = pinPost;
   }
   
   public final void setPostCommentType(int postCommentType) {
      this.postCommentType = postCommentType;
   }
   
   public final void setPostType(int postType) {
      this.postType = postType;
   }
}
