/*
 * Holds direct references to the views of the full-screen image layout, looked up once from the
 * inflated root when a binding is built. The constructor hands the root to ViewDataBinding and
 * then fills each public final field by id, so later code reads views without searching the tree
 * again.
 */
package com.norrovex.app.activities;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of activity_fullscreen_image: views found by id in the inflated layout. */
public abstract class FullScreenImageBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout header;
    public final android.widget.ImageView up;
    public final android.widget.TextView counter;
    public final android.widget.ImageView giphy;
    public final android.widget.TextView moreInfo;
    public final android.widget.LinearLayout footer;
    public final android.widget.ImageView likePost;
    public final android.widget.ImageView likee;
    public final android.widget.TextView postCounter;
    public final android.widget.TextView totalComments;

    protected FullScreenImageBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observable local fields; this binding tracks no observable data,
        // so nothing triggers a rebind.
        super(bindingComponent, root, 0);
        // Each cast assumes the view with that id has that widget type: a view of another type
        // throws ClassCastException here, and an id missing from the layout leaves the field null.
        header = (android.widget.RelativeLayout) root.findViewById(R.id.header);
        up = (android.widget.ImageView) root.findViewById(R.id.up);
        counter = (android.widget.TextView) root.findViewById(R.id.counter);
        giphy = (android.widget.ImageView) root.findViewById(R.id.giphy);
        moreInfo = (android.widget.TextView) root.findViewById(R.id.moreInfo);
        footer = (android.widget.LinearLayout) root.findViewById(R.id.footer);
        likePost = (android.widget.ImageView) root.findViewById(R.id.likePost);
        likee = (android.widget.ImageView) root.findViewById(R.id.likee);
        postCounter = (android.widget.TextView) root.findViewById(R.id.postCounter);
        totalComments = (android.widget.TextView) root.findViewById(R.id.totalComments);
    }
}
