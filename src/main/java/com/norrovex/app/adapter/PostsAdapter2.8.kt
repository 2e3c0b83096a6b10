package com.norrovex.app.adapter

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.PostsModel
import unnamed.LayoutImagePollingBinding
import unnamed.LayoutPollingBinding
import unnamed.PostContentBinding

class PostsAdapter2 : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {
    
    companion object {
        fun setStoredValue(value: Int) {
            storedValue = value
        }
    }
    
    interface PostMenuListener {
        fun onShareClick(postData: PostsModel?, position: Int)
        fun onCommentClick(postData: PostsModel?, position: Int)
        fun onLike(postData: PostsModel?, position: Int)
    }
    
    interface PostInteractionListener {
        fun onImageClick(postData: PostsModel?, position: Int)
        fun onVideoClick(postData: PostsModel?, position: Int)
        fun onImagesClick(postData: PostsModel?, images: ArrayList<String>, pos: Int, pos1: Int)
    }
    
    interface PostLifecycleListener {
        fun onRetry()
        fun onLoadMore()
        fun create()
        fun onLoadStart()
    }
    
    interface PostActionListener {
        fun onItemClick(postData: PostsModel?, view: View, position: Int, adapterPosition: Int)
        fun onItemLongClick(postData: PostsModel?, position: Int)

        companion object
    }
    
    private var paused = false
    private val actionListener2: PostActionListener?
    private var posts: MutableList<PostsModel?>? = null
    private var lastClickTime: Long = 0
    private var selectedPosition: Int = 0
    
    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var contentBinding: PostContentBinding
        private lateinit var binding: ViewDataBinding
        
        /**
         * Binds a poll with exactly two choices. postData and binding must be non-null, or the !!
         * throws. A non-null optionsList needs at least two entries, or indexing throws, and only
         * the first two are read.
         */
        fun bindTwoOptionPoll(binding: LayoutImagePollingBinding?, postData: PostsModel?, position: Int) {
            if (postData!!.postHidden == 0) {
                binding!!.hideContent.visibility = View.GONE
            } else {
                // Only userType 3 gets a tap that clears the hidden-content cover. For any other
                // user the cover stays over the post.
                if (App.okHttpClient.helper.user.userType == 3) {
                    binding!!.hideContent.setOnClickListener {
                        binding.hideContent.visibility = View.GONE
                    }
                }
                binding!!.hideContent.visibility = View.VISIBLE
            }
            
            // With no text, the question and its see-more button are both removed, so the poll
            // takes their space.
            if (TextUtils.isEmpty(postData.content)) {
                binding.question.visibility = View.GONE
                binding.seeMoreButton.visibility = View.GONE
            } else {
                setupSeeMore(binding.seeMoreButton, postData, binding.question, binding.images)
                binding.question.visibility = View.VISIBLE
                AppHelper.setLinkText(binding.question, postData.content)
                applyTypeface(postData, binding.question, null)
                applyFontSize(postData, binding.question)
            }
            
            val commentText = binding.footer.commentText
            val shareText = binding.footer.shareText
            val comments = binding.footer.comments
            val share = binding.footer.share
            val commentLayout = binding.footer.commentLayout
            val shareLayout = binding.footer.shareLayout
            setupTouchListeners(commentText, shareText, comments, share, commentLayout, shareLayout, postData, position,
                binding.shareLayout)
            
            val options = postData.optionsList
            if (options != null) {
                val optionVote1 = options[0].pollVotes
                val optionVote2 = options[1].pollVotes
                binding.image1Progress.visibility = View.VISIBLE
                binding.image2Progress.visibility = View.VISIBLE
                
                loadAvatar(binding.image1, options[0].image, binding.image1Progress)
                loadAvatar(binding.image2, options[1].image, binding.image2Progress)
                
                binding.option1Text.text = options[0].option
                binding.option2Text.text = options[1].option
                
                // toLong() comes before the addition so the sum cannot wrap as Int. For example,
                // 2,000,000,000 + 2,000,000,000 gives 4,000,000,000 here instead of a negative
                // number.
                val totalVotes = optionVote1.toLong() + optionVote2
                val progress1 = getPollProgress(optionVote1, totalVotes)
                val progress2 = getPollProgress(optionVote2, totalVotes)
                
                binding.option1Progress.text = "$progress1%"
                binding.option2Progress.text = "$progress2%"
                binding.option1Progress.visibility = View.VISIBLE
                binding.option2Progress.visibility = View.VISIBLE
                
                // Option 1 is checked first, so if both report isSelected, option 1 wins.
                // bindAdItem takes a 1-based option number, with 0 and progress 0 meaning no vote.
                when {
                    options[0].isSelected -> bindAdItem(binding, 1, progress1)
                    options[1].isSelected -> bindAdItem(binding, 2, progress2)
                    else -> bindAdItem(binding, 0, 0)
                }
                
                binding.footer.dotView.visibility = View.VISIBLE
                binding.footer.views.visibility = View.VISIBLE
                binding.footer.views.text = "$totalVotes Votes"
                
                // The color is set on every bind so a recycled holder never keeps the color from
                // the other mode.
                if (App.okHttpClient.helper.isDarkMode) {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorWhite)
                    )
                } else {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorTextBlack)
                    )
                }
                
                // The click handlers capture totalVotes and options as they are at bind time.
                binding.option1Click.setOnClickListener(
                    PollOption1Click(this, options, totalVotes, binding, postData, position)
                )
                
                binding.option2Click.setOnClickListener(
                    PollOption2Click(this, options, totalVotes, binding, postData, position)
                )
                
                // Long press opens both option images, starting at the pressed one. Returning
                // false leaves the event unconsumed, so lifting the finger can still trigger the
                // option's click listener.
                binding.option1Click.setOnLongClickListener {
                    val images = ArrayList<String>()
                    images.add(options[0].image)
                    images.add(options[1].image)
                    interactionListener?.onImagesClick(null, images, position, 0)
                    false
                }
                
                binding.option2Click.setOnLongClickListener {
                    val images = ArrayList<String>()
                    images.add(options[0].image)
                    images.add(options[1].image)
                    interactionListener?.onImagesClick(null, images, position, 1)
                    false
                }
            }
        }
        
        /**
         * Binds a poll with two to four choices. Any other count, or a null optionsList, removes
         * the post from posts instead of binding it.
         */
        fun bindMultiOptionPoll(binding: LayoutPollingBinding?, postData: PostsModel?, position: Int) {
            if (postData!!.postHidden == 0) {
                binding!!.hideContent.visibility = View.GONE
            } else {
                if (App.okHttpClient.helper.user.userType == 3) {
                    binding!!.hideContent.setOnClickListener {
                        binding.hideContent.visibility = View.GONE
                    }
                }
                binding!!.hideContent.visibility = View.VISIBLE
            }
            
            if (TextUtils.isEmpty(postData.content)) {
                binding.question.visibility = View.GONE
            } else {
                binding.question.visibility = View.VISIBLE
                AppHelper.setLinkText(binding.question, postData.content)
                applyTypeface(postData, binding.question, null)
                applyFontSize(postData, binding.question)
            }
            
            val commentText = binding.footer.commentText
            val shareText = binding.footer.shareText
            val comments = binding.footer.comments
            val share = binding.footer.share
            val commentLayout = binding.footer.commentLayout
            val shareLayout = binding.footer.shareLayout
            setupTouchListeners(commentText, shareText, comments, share, commentLayout, shareLayout, postData, position,
                binding.shareLayout)
            
            val optionsList = postData.optionsList
            if (optionsList != null) {
                // Options that do not exist keep 0 votes, so they add nothing to the total and
                // show "0" when results are visible.
                var votes3 = 0
                var hasImage = false
                var votes4 = 0
                
                when {
                    optionsList.size == 2 -> {
                        binding.option3layout.visibility = View.GONE
                        binding.option4layout.visibility = View.GONE
                    }
                    optionsList.size == 3 -> {
                        votes3 = optionsList[2].pollVotes
                        // Only the first option's image decides whether the image row is shown. A
                        // two-option list never sets hasImage, so its images stay hidden.
                        hasImage = !TextUtils.isEmpty(optionsList[0].image)
                        binding.option3.text = optionsList[2].option
                        binding.option3layout.visibility = View.VISIBLE
                        binding.option4layout.visibility = View.GONE
                    }
                    optionsList.size == 4 -> {
                        votes3 = optionsList[2].pollVotes
                        hasImage = !TextUtils.isEmpty(optionsList[0].image)
                        binding.option3.text = optionsList[2].option
                        binding.option4.text = optionsList[3].option
                        votes4 = optionsList[3].pollVotes
                        binding.option3layout.visibility = View.VISIBLE
                        binding.option4layout.visibility = View.VISIBLE
                    }
                    else -> {
                        // Unsupported number of options: drop the post from the list
                        posts!!.removeAt(position)
                        // RecyclerView throws IllegalStateException when notified while it
                        // computes a layout. That exception is swallowed here, and the entry
                        // already removed from posts stays removed.
                        try {
                            notifyItemRemoved(position)
                        } catch (ignored: Exception) {
                        }
                        // Returning here stops this holder from binding any further fields for the
                        // dropped post.
                        return
                    }
                }
                
                // The images3 order matches the option order, and each click passes the index of
                // its own image within that list.
                if (hasImage) {
                    val images3 = ArrayList<String>()
                    images3.add(optionsList[0].image)
                    images3.add(optionsList[1].image)
                    images3.add(optionsList[2].image)
                    
                    binding.image1Progress.visibility = View.VISIBLE
                    binding.image2Progress.visibility = View.VISIBLE
                    binding.image3Progress.visibility = View.VISIBLE
                    binding.image4Progress.visibility = View.VISIBLE
                    
                    binding.image1.visibility = View.VISIBLE
                    binding.image2.visibility = View.VISIBLE
                    binding.image3.visibility = View.VISIBLE
                    binding.image4.visibility = View.VISIBLE
                    
                    loadImageWithSpinner(binding.image1, optionsList[0].image)
                    loadImageWithSpinner(binding.image2, optionsList[1].image)
                    loadImageWithSpinner(binding.image3, optionsList[2].image)
                    
                    // The fourth image is only added and loaded when a fourth option exists.
                    if (optionsList.size > 3) {
                        images3.add(optionsList[3].image)
                        loadImageWithSpinner(binding.image4, optionsList[3].image)
                    }
                    
                    binding.image1.setOnClickListener {
                        interactionListener?.onImagesClick(null, images3, position, 0)
                    }
                    
                    binding.image2.setOnClickListener {
                        interactionListener?.onImagesClick(null, images3, position, 1)
                    }
                    
                    binding.image3.setOnClickListener {
                        interactionListener?.onImagesClick(null, images3, position, 2)
                    }
                    
                    binding.image4.setOnClickListener {
                        interactionListener?.onImagesClick(null, images3, position, 3)
                    }
                } else {
                    binding.image1.visibility = View.GONE
                    binding.image2.visibility = View.GONE
                    binding.image3.visibility = View.GONE
                    binding.image4.visibility = View.GONE
                }
                
                // Options are checked in order and the first selected one wins. The size checks
                // keep option 3 and option 4 from being read when they do not exist.
                val hasSelectedOption = when {
                    optionsList[0].isSelected -> {
                        updatePollItem(binding, 1)
                        true
                    }
                    optionsList[1].isSelected -> {
                        updatePollItem(binding, 2)
                        true
                    }
                    optionsList.size >= 3 && optionsList[2].isSelected -> {
                        updatePollItem(binding, 3)
                        true
                    }
                    optionsList.size == 4 && optionsList[3].isSelected -> {
                        updatePollItem(binding, 4)
                        true
                    }
                    else -> {
                        updatePollItem(binding, 0)
                        false
                    }
                }
                
                binding.footer.dotView.visibility = View.VISIBLE
                binding.footer.views.visibility = View.VISIBLE
                
                val votes1 = optionsList[0].pollVotes
                val votes2 = optionsList[1].pollVotes
                binding.option1.text = optionsList[0].option
                binding.option2.text = optionsList[1].option
                
                // Example: votes of 10, 20 and 5 on a three-option poll give "35 Votes".
                val totalVotes = (votes1 + votes2 + votes3).toLong() + votes4
                binding.footer.views.text = "$totalVotes Votes"
                
                val user = App.okHttpClient.helper.user
                // Results stay hidden until the user has voted, unless the user wrote the post
                if (!hasSelectedOption && (user == null || user.userId != postData.userId)) {
                    binding.option1Text.text = ""
                    binding.option2Text.text = ""
                    binding.option3Text.text = ""
                    binding.option4Text.text = ""
                    
                    // Bars and counts are cleared explicitly, so a recycled holder does not show
                    // the results of the post it showed before.
                    binding.option1Progress.progress = 0
                    binding.option2Progress.progress = 0
                    binding.option3Progress.progress = 0
                    binding.option4Progress.progress = 0
                } else {
                    binding.option1Text.text = votes1.toString()
                    binding.option2Text.text = votes2.toString()
                    binding.option3Text.text = votes3.toString()
                    // Options 3 and 4 get "0" even when their layouts are hidden.
                    binding.option4Text.text = votes4.toString()
                    
                    binding.option1Progress.progress = getPollProgress(votes1, totalVotes)
                    binding.option2Progress.progress = getPollProgress(votes2, totalVotes)
                    binding.option3Progress.progress = getPollProgress(votes3, totalVotes)
                    binding.option4Progress.progress = getPollProgress(votes4, totalVotes)
                }
                
                if (App.okHttpClient.helper.isDarkMode) {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorWhite)
                    )
                } else {
                    binding.footer.views.setTextColor(
                        ContextCompat.getColor(context, R.color.colorTextBlack)
                    )
                }
                
                // All four click targets are wired even when options 3 and 4 are hidden. Each
                // handler receives the list and the total as they were at bind time.
                binding.option1Click.setOnClickListener(
                    MultiPollClick1(this, optionsList, postData, binding, position, totalVotes)
                )
                binding.option2Click.setOnClickListener(
                    MultiPollClick2(this, optionsList, postData, binding, position, totalVotes)
                )
                binding.option3Click.setOnClickListener(
                    MultiPollClick3(this, optionsList, postData, binding, position, totalVotes)
                )
                binding.option4Click.setOnClickListener(
                    MultiPollClick4(this, optionsList, postData, binding, position, totalVotes)
                )
            } else {
                // With a null options list the post is dropped, just as with an unsupported count.
                // Nothing follows in this method, so no return is needed.
                posts!!.removeAt(position)
                try {
                    notifyItemRemoved(position)
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
