/*
 * Shows a dialog with a group's cover image and avatar, built from a GroupListModel passed as JSON
 * in the "model" argument. Two buttons open the group's info screen or chat screen and then
 * dismiss the dialog. onCreateView inflates and binds the layout, hides the soft keyboard and
 * makes the window background transparent. It fills the views only when the "model" argument is
 * present; otherwise the layout is returned with default content. The avatar's white circular
 * border is tinted deep orange when the signed-in user is the group's admin.
 */
package com.norrovex.app.helper;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.activities.GroupChatActivity;
import com.norrovex.app.activities.GroupInfoActivity;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.GroupListModel;
import com.norrovex.app.model.UserModel;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.HashMap;

import unnamed.GroupDetailDialogBinding;

public final class GroupDetailDialogFragment extends DialogFragment {

    /**
     * Emptied by clearViewCache when the view is destroyed; the method tolerates it being null.
     */
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_detail_dialog, container, false);
        GroupDetailDialogBinding binding = GroupDetailDialogBinding.bind(view);

        // getDialog() can return null, so each change to the window is guarded by null checks on
        // both the dialog and its window.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
        Dialog backgroundDialog = getDialog();
        if (backgroundDialog != null) {
            Window window = backgroundDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        Bundle safeArgs = getArguments();
        // Without the "model" key, the buttons get no click listeners and the images keep their
        // layout defaults.
        if (safeArgs != null && safeArgs.containsKey("model")) {
            String json = safeArgs.getString("model", "");
            GroupListModel groupModel = new Gson().fromJson(json, GroupListModel.class);

            // A null or empty cover URL falls back to the bundled placeholder drawable instead of
            // starting a load.
            if (!TextUtils.isEmpty(groupModel.getGroupCoverImage())) {
                AppHelper.INSTANCE.loadImageIntoView(
                        binding.groupCoverImage,
                        groupModel.getGroupCoverImage(), new ImageLoadListener());
            } else {
                binding.groupCoverImage.setImageResource(R.drawable.temp);
            }
            binding.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_white);
            int groupAdminId = groupModel.getGroupAdminId();
            UserModel user = App.Companion.requireInstance().getHelper().getUser();
            // The border is tinted only when both the user and the id match. For example, an admin
            // id of 12 and a signed-in user id of 12 give orange; no signed-in user leaves the
            // border white.
            if (user != null && groupAdminId == user.getUserId()) {
                AppHelper.INSTANCE.setTintColor(binding.userImageLayout.getBackground(),
                        ContextCompat.getColor(requireContext(), R.color.md_deep_orange_500));
            }
            ImageLoader.loadImageWithSpinner(binding.userImageLayout, groupModel.getGroupImage());
            binding.groupInfoButton.setOnClickListener(v -> {
                // Request code 50 identifies this launch if a result is delivered back to the
                // fragment.
                startActivityForResult(
                        GroupInfoActivity.Companion.createIntent(
                                requireActivity(),
                                groupModel
                        ), 50);
                // Dismissing after the launch keeps the dialog from staying on screen behind the
                // new activity.
                dismiss();
            });
            binding.groupChatButton.setOnClickListener(v -> {
                startActivity(
                        GroupChatActivity.Companion.createIntent(
                                requireActivity(),
                                groupModel
                        ));
                // Same order as the info button: start the chat screen first, then close the
                // dialog.
                dismiss();
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view, so nothing in the cache is used again.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Listener handed to AppHelper for the cover image. Both callbacks return false, so Glide
     * keeps its normal handling.
     */
    public static final class ImageLoadListener implements RequestListener<Drawable> {
        ImageLoadListener() {}

        @Override
        public boolean onResourceReady(
                Drawable resource,
                Object model,
                Target<Drawable> target,
                DataSource dataSource,
                boolean isFirstResource) {
            // Returning false lets Glide go on and set the loaded drawable on the target itself.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide apply its own failure handling, such as an error
            // placeholder.
            return false;
        }
    }

}
