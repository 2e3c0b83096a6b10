package com.norrovex.app.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.R
import com.norrovex.app.model.PostsModel
import unnamed.LayoutPollingBinding

class PostsAdapter2() : RecyclerView.Adapter<PostsAdapter2.PostViewHolder>() {

    /**
     * May stay null, so any call through it has to allow for no listener.
     */
    private var listener: PostInteractionListener? = null
    /**
     * Reading posts before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var posts: List<PostsModel>
    /**
     * Read by highlightOption to load drawables, so it must be set before any poll row is bound.
     */
    private lateinit var context: Context


    interface PostInteractionListener {
        fun onImageClick(post: PostsModel, position: Int)
        /**
         * imageUrls and startPosition travel together. startPosition is taken to index into
         * imageUrls.
         */
        fun onImagesClick(post: PostsModel, imageUrls: ArrayList<String>, startPosition: Int, position: Int)
        fun onVideoClick(post: PostsModel, position: Int)
    }

    // Marks poll option 1-4 as chosen; any other value resets every option.
    private fun highlightOption(binding: LayoutPollingBinding?, selectedOption: Int) {
        // binding is force-unwrapped in every branch, the reset branch included, so a null binding
        // throws NullPointerException. context is lateinit and must be assigned before this runs.
        when (selectedOption) {
            1 -> {
                // Each numbered branch rewrites all four drawables and check marks. A recycled row
                // therefore keeps no highlight from an earlier selection.
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.VISIBLE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.GONE
            }

            2 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.VISIBLE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.GONE
            }

            3 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.VISIBLE
                binding.check4.visibility = View.GONE
            }

            4 -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_selected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.VISIBLE
            }

            else -> {
                binding!!.option1Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option2Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option3Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)
                binding.option4Progress.progressDrawable = context.resources.getDrawable(R.drawable.progress_custom_unselected)

                binding.check1.visibility = View.GONE
                binding.check2.visibility = View.GONE
                binding.check3.visibility = View.GONE
                binding.check4.visibility = View.GONE

                // Only the reset branch zeroes progress and clears the labels. Selecting 1-4
                // leaves progress and text as they were, so those are set elsewhere.
                binding.option1Progress.progress = 0
                binding.option2Progress.progress = 0
                binding.option3Progress.progress = 0
                binding.option4Progress.progress = 0

                binding.option1Text.text = ""
                binding.option2Text.text = ""
                binding.option3Text.text = ""
                binding.option4Text.text = ""
            }
        }
    }

}
