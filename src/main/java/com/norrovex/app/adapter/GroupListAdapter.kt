/*
 * Feeds a RecyclerView with groups. Each GroupListModel whose type is 1 is drawn as a header row,
 * and each with type 0 as a group row in either a full card layout or a compact layout.
 * getItemViewType returns a layout resource id that onCreateViewHolder inflates directly, and
 * onBindViewHolder picks a bind method by the runtime class of the holder's data binding. The
 * layout choice comes from the shared listType in the companion object, while the header's toggle
 * only writes helper.inboxView and reports it to the registered OnItemClickListener. Rows are
 * filled through addItem, clearItems or updateItems, which diffs a new list against the current
 * one and sends change, insert and remove notifications.
 */
package com.norrovex.app.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import unnamed.BaseProfileHeaderBinding
import unnamed.ListItemGroupListHeaderBinding
import unnamed.ListItemGroupSmallListBinding
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.GroupDetailDialogFragment
import com.norrovex.app.model.GroupListModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson

/**
 * The Context must be an AppCompatActivity, because showGroupDialog casts it to get the fragment
 * manager; it is also used to inflate rows and read colours and strings.
 */
class GroupListAdapter(private val context: Context) : RecyclerView.Adapter<GroupListAdapter.GroupViewHolder>() {
    /**
     * Backing list in display order; updateItems replaces the reference with a copy when this list
     * is empty.
     */
    private var items: MutableList<GroupListModel> = ArrayList()
    /**
     * These are values of GroupListModel.type, not RecyclerView view types; the view type is a
     * layout id chosen in getItemViewType.
     */
    private val TYPE_ITEM: Int = 0
    private val TYPE_HEADER: Int = 1

    companion object {
        /**
         * Shared by every adapter instance and read once from the helper when the class loads. It
         * changes afterwards only through setListType, not when the header toggle writes
         * helper.inboxView.
         */
        private var listType = App.requireInstance().helper.inboxView
        /**
         * Only stores the value and sends no notification, so rows already on screen keep their
         * layout until the adapter is notified and getItemViewType is asked again.
         */
        fun setListType(type: Int) {
            listType = type
        }
    }

    /**
     * Serializes the model to JSON with Gson and passes it to the dialog under the key "model",
     * shown with the tag "group"; the cast throws ClassCastException if context is not an
     * AppCompatActivity.
     */
    private fun showGroupDialog(model: GroupListModel) {
        val fm: FragmentManager = (context as AppCompatActivity).supportFragmentManager
        val mFragment = GroupDetailDialogFragment()
        val bundle = Bundle()
        bundle.putString("model", Gson().toJson(model))
        mFragment.arguments = bundle
        mFragment.show(fm, "group")
    }

    /**
     * Appends to the end and ignores a null model; an exception from the insert notification is
     * swallowed, and the item stays in the list.
     */
    fun addItem(model: GroupListModel?) {
        if (model != null) {
            items.add(model)
            try {
                notifyItemInserted(items.size - 1)
            } catch (e: Exception) {
                // no error handling required
            }
        }
    }

    /**
     * Empties the list and redraws everything, so the next updateItems call takes its
     * copy-and-redraw path.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class GroupViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Bound once per inflated view; it is null when the layout has no data binding, and then
         * onBindViewHolder binds nothing.
         */
        val binding: ViewDataBinding? = DataBindingUtil.bind<ViewDataBinding>(itemView)

        /**
         * Admin rows, where groupAdminId equals the signed-in user's id, get a deep orange filter
         * on the avatar border and a request badge when requestCount is above zero; for example, 3
         * shows "3". Every other row hides the badge.
         */
        fun bindFullItem(binding: BaseProfileHeaderBinding, model: GroupListModel, position: Int) {
            binding.userImageLayout.setBackgroundResource(R.drawable.circle_border_shape_white)
            val groupAdminId = model.groupAdminId
            val user = App.requireInstance().helper.user
            if (user != null && groupAdminId == user.userId) {
                binding.userImageLayout.background.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.md_deep_orange_500
                    ), PorterDuff.Mode.SRC_ATOP
                )
                if (model.requestCount > 0) {
                    binding.requestText.text = model.requestCount.toString()
                    binding.requests.setVisibility(View.VISIBLE)
                } else binding.requests.setVisibility(View.GONE)
            } else binding.requests.setVisibility(View.GONE)

            // Both branches set the muted icon from helper.isMutedGroup on every bind, so a
            // recycled view always shows this group's state.
            if (App.requireInstance().helper.isMutedGroup(model.groupId)) binding.muted.setVisibility(
                View.VISIBLE
            )
            else binding.muted.setVisibility(View.GONE)
            ImageLoader.loadImageWithSpinner(binding.userImageLayout, model.groupImage)
            // With a cover URL, the spinner shows until Glide reports success or failure.
            // Returning false from both callbacks leaves Glide to set the image or the error
            // drawable itself. An empty or null URL shows the R.drawable.temp placeholder.
            if (!TextUtils.isEmpty(model.groupCoverImage)) {
                binding.progressCover.setVisibility(View.VISIBLE)
                AppHelper.loadImageIntoView(
                    binding.coverImage,
                    model.groupCoverImage,
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.progressCover.setVisibility(View.GONE)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding.progressCover.setVisibility(View.GONE)
                            return false
                        }
                    })
            } else {
                binding.coverImage.setImageResource(R.drawable.temp)
            }
            binding.groupName.text = model.groupName
            // membersCount must be non-null here, or the !! throws; a value of "12" shows as "12
            // members".
            binding.groupMembers.text = model.membersCount!! + " members"
            // The lambdas capture position as it was at bind time, but they read the listener at
            // click time, so a listener set later still gets the event.
            binding.groupOptions.setOnClickListener { view ->
                if (listener != null) listener!!.onGroupOptionClick(model, position)
            }
            binding.groupInfo.setOnClickListener { view ->
                if (listener != null) listener!!.onGroupInfoClick(model, position)
            }
        }

        /**
         * The layout toggle is hidden while the list holds at most one entry, the header itself.
         * Otherwise its icon reflects helper.inboxView: 1 gives the big list icon and 2 the small
         * one, and any other value leaves the icon as it was.
         */
        fun bindHeader(
            binding: ListItemGroupListHeaderBinding,
            groupListModel: GroupListModel,
            position: Int
        ) {
            val helper = App.requireInstance().helper
            if (helper.isTheme) binding.headerTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            binding.headerAction.setOnClickListener {
                if (listener != null) listener!!.onHeaderClick()
            }
            if (items.size <= 1) binding.listType.setVisibility(View.GONE)
            else {
                binding.listType.setVisibility(View.VISIBLE)

                val type = helper.inboxView
                if (type == 1) binding.listType.setImageResource(R.drawable.list_big)
                else if (type == 2) binding.listType.setImageResource(R.drawable.list_small)

                // Toggles helper.inboxView between 1 and 2 and swaps the icon; the listener is
                // told the resulting value even when it was neither 1 nor 2 and stayed unchanged.
                binding.listType.setOnClickListener {
                    val mHelper = App.requireInstance().helper
                    val mType = mHelper.inboxView
                    if (mType == 1) {
                        mHelper.inboxView = 2
                        binding.listType.setImageResource(R.drawable.list_small)
                    } else if (mType == 2) {
                        mHelper.inboxView = 1
                        binding.listType.setImageResource(R.drawable.list_big)
                    }
                    if (listener != null) listener!!.onListTypeChanged(mHelper.inboxView)
                }
            }
        }

        /**
         * Compact row: tapping the avatar opens the group detail dialog, the info button goes to
         * the listener, and the admin badge shows only for groups whose admin is the signed-in
         * user.
         */
        fun bindSmallItem(
            binding: ListItemGroupSmallListBinding,
            model: GroupListModel,
            position: Int
        ) {
            ImageLoader.loadImageWithSpinner(binding.groupImageLayout, model.groupImage)
            binding.groupName.text = model.groupName
            val helper = App.requireInstance().helper
            if (helper.isTheme) {
                binding.groupName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            }

            binding.groupImageLayout.setOnClickListener { v -> showGroupDialog(model) }
            binding.groupInfo.setOnClickListener { v ->
                if (listener != null) listener!!.onGroupInfoClick(model, position)
            }
            val groupAdminId = model.groupAdminId
            val user = helper.user
            if (user != null && groupAdminId == user.userId) binding.adminLayout.setVisibility(View.VISIBLE)
            else binding.adminLayout.setVisibility(View.GONE)

            // Message types 1 and 4 show the last message, or a deletion notice with a block icon
            // when deleteStatus is 1 or 2; every other type shows a fixed italic system line.
            if (model.messageType == 4 || model.messageType == 1) {
                if (model.deleteStatus == 1) {
                    binding.extraImage.visibility = View.VISIBLE
                    binding.extraImage.setImageResource(R.drawable.ic_block_small)
                    binding.message.setTypeface(binding.message.typeface, Typeface.ITALIC)
                    binding.message.text = context.resources.getString(R.string.this_message_was_deleted)
                } else if (model.deleteStatus == 2) {
                    binding.extraImage.visibility = View.VISIBLE
                    binding.extraImage.setImageResource(R.drawable.ic_block_small)
                    binding.message.text = context.resources.getString(R.string.you_deleted_this_message)
                    binding.message.setTypeface(binding.message.typeface, Typeface.ITALIC)
                } else {
                    binding.extraImage.visibility = View.GONE
                    AppHelper.applyCustomFont(binding.message)
                    binding.message.text = model.lastMessage
                }
            } else {
                // 20 means joined, 21 left and 10 created; any other type, say 7, falls through to
                // "Group updated".
                if (model.messageType == 20) {
                    binding.extraImage.visibility = View.GONE
                    binding.message.setTypeface(binding.message.typeface, Typeface.ITALIC)
                    binding.message.text = "User joined group."
                } else if (model.messageType == 21) {
                    binding.extraImage.visibility = View.GONE
                    binding.message.setTypeface(binding.message.typeface, Typeface.ITALIC)
                    binding.message.text = "User left the group."
                } else if (model.messageType == 10) {
                    binding.extraImage.visibility = View.GONE
                    binding.message.setTypeface(binding.message.typeface, Typeface.ITALIC)
                    binding.message.text = "Group Created"
                } else {
                    binding.extraImage.visibility = View.GONE
                    binding.message.setTypeface(binding.message.typeface, Typeface.ITALIC)
                    binding.message.text = "Group updated"
                }
            }

            // The timestamp is parsed and clamped by AppHelper before it becomes the reference
            // time. If anything in this block throws, the time label is blanked instead of keeping
            // a recycled row's time.
            try {
                val modelCal = AppHelper.parseDateTime(model.chatTimestamp)
                binding.timeAgo.setReferenceTime(
                    AppHelper.clampToCurrentTime(modelCal.time)
                )
            } catch (e: Exception) {
                binding.timeAgo.text = ""
            }
        }
    }

    /**
     * Dispatches first on model.type and then on the holder's binding class; a type other than 0
     * or 1 binds nothing.
     */
    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val model = items[position]
        val type = model.type
        when (type) {
            TYPE_ITEM -> {
                val binding = holder.binding
                // The binding check stops a holder whose layout does not match the current
                // listType from being bound by the wrong method; such a holder falls to the
                // compact check or is skipped.
                if (listType == 1 && binding is BaseProfileHeaderBinding) {
                    val mBinding = binding
                    holder.bindFullItem(mBinding, items[position], position)
                } else if (binding is ListItemGroupSmallListBinding) {
                    val listGroupSmallListBinding = binding
                    holder.bindSmallItem(listGroupSmallListBinding, items[position], position)
                }
            }
            TYPE_HEADER -> run {
                // Headers are bound only while a user is signed in; otherwise the row keeps
                // whatever its views already held.
                if (App.requireInstance().helper.user != null) {
                    val binding = holder.binding
                    if (binding is ListItemGroupListHeaderBinding) {
                        holder.bindHeader(binding, items[position], position)
                    }
                }
            }
        }
    }

    /**
     * viewType is a layout resource id from getItemViewType, so it is inflated directly with no
     * mapping.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)
        return GroupViewHolder(view)
    }

    /**
     * Callbacks for the header action, the layout toggle and the per-row option and info buttons;
     * rows call them only when a listener is set.
     */
    interface OnItemClickListener {
        fun onHeaderClick()
        fun onListTypeChanged(type: Int)
        fun onGroupOptionClick(model: GroupListModel, position: Int)
        fun onGroupInfoClick(model: GroupListModel, position: Int)
    }
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        this.listener = clickListener
    }

    /**
     * Each new item is matched by groupId against the current item at the same index. It is
     * updated in place if messageType, cover, name, last message or image differs; updated where
     * it sits if its id is found elsewhere; or inserted at its index if the id is absent. Surplus
     * current items whose ids are missing from the new list are then removed. A change only in
     * other fields, such as requestCount or deleteStatus, triggers no rebind.
     */
    fun updateItems(items: List<GroupListModel>) {
        if (this.items.isEmpty()) {
            this.items = ArrayList(items)
            notifyDataSetChanged()
        } else {
            // Collects every new groupId, duplicates included; the removal pass below consumes one
            // per kept item.
            val ids = ArrayList<Int>()
            // Loop through all items.
            for ((i, model) in items.withIndex()) {
                ids.add(model.groupId)
                if (i < this.items.size) { // Check if index already exist in list.
                    if (this.items[i].groupId == model.groupId) { // Check if items are same.
                        // Check if content is changed or not.
                        if (this.items[i].messageType != model.messageType ||
                            this.items[i].groupCoverImage != model.groupCoverImage ||
                            this.items[i].groupName != model.groupName ||
                            this.items[i].lastMessage != model.lastMessage ||
                            this.items[i].groupImage != model.groupImage
                        ) {
                            this.items[i] = model
                            notifyItemChanged(i)
                        }
                    } else { // Items are not same. check other items.
                        // Scans the whole current list without stopping at the first hit, so every
                        // entry with this id is compared and updated where it sits, not moved to
                        // index i.
                        var check = false
                        for ((j, mItem) in this.items.withIndex()) {
                            if (model.groupId == mItem.groupId) {
                                check = true

                                // Check if content is changed or not.
                                if (mItem.messageType != model.messageType ||
                                    mItem.groupCoverImage != model.groupCoverImage ||
                                    mItem.groupName != model.groupName ||
                                    mItem.lastMessage != model.lastMessage ||
                                    mItem.groupImage != model.groupImage
                                ) {
                                    this.items[j] = model
                                    notifyItemChanged(j)
                                }
                            }
                        }
                        if (!check)
                        {
                            // Inserting shifts later current items right by one, so the next new
                            // index again compares against the item that followed.
                            this.items.add(i, model)
                            notifyItemInserted(i)
                        }
                    }
                } else {
                    // Items beyond the current length are added at their own index, as in the new
                    // list. With an empty current list nothing is added.
                    if (this.items.size > 0) {
                        this.items.add(i, model)
                        notifyItemInserted(i)
                    }
                }
            }
            // Loop through current items to remove if an item is deleted from list.
            if (this.items.size > items.size) {
                // Example: current A,B,C and new A,C. Index 1 finds C elsewhere, so nothing is
                // inserted, and ids is A,C. Here A and C each consume their id, and B is removed
                // at index 1, leaving A,C.
                val list: MutableList<GroupListModel> = ArrayList(this.items)
                // Indices in the copy shift by the number of items already removed.
                var removed = 0
                for ((j, mItem) in list.withIndex()) {
                    // Each kept item removes one occurrence of its id, so a second current entry
                    // with the same id is removed unless the new list repeats it too.
                    if (!ids.contains(mItem.groupId)) {
                        try {
                            this.items.removeAt(j - removed)
                            notifyItemRemoved(j - removed)
                            removed++
                        } catch (e: Exception) { /* no error handling required */
                        }
                    } else
                        ids.remove(mItem.groupId)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Type 1 gives the header layout whatever listType is. Type 0 gives the compact layout when
     * listType is 2 and the full layout when it is 1. Any other type also gets the full layout.
     */
    override fun getItemViewType(position: Int): Int {
        val type = items[position].type
        val layout: Int = if (type == TYPE_HEADER) R.layout.list_item_group_list_header
        else if (type == TYPE_ITEM && listType != 1) R.layout.list_item_group_small_list
        else R.layout.list_item_group_list
        return layout
    }
}
