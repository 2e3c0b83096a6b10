package com.norrovex.app.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.norrovex.app.R
import com.norrovex.app.model.ImageSelectModel
import com.norrovex.app.model.PollModel
import com.norrovex.app.model.PostsModel
import com.google.gson.Gson
import unnamed.ActivityCreatePostBinding
import unnamed.MediaType
import unnamed.RequestBody
import java.io.File

class CreatePostActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityCreatePostBinding

    // Post editing state related variables
    private var editMode: Boolean = false
    private var post: PostsModel? = null

    // Video related variables
    private var videoPath: String? = null
    private var thumbnail: String = ""

    // Text background related variables
    private var hasBackground: Boolean = false
    private var backgroundColorIndex: Int = 0
    private var requestFlag: Boolean = false

    // State variables
    private var mIsDataChanged: Boolean = false
    private var imageLimit: Int = 0
    private var isAnonymous: Boolean = false
    private var selectedImagesStatus: Int = 1

    // Image and post type related variables
    private val loadedImages: ArrayList<ImageSelectModel> = ArrayList()
    private var postType: Int = 1

    private fun setupFromIntent() {
        val extras: Bundle? = intent?.extras
        // Without a "video_id" extra, a "data" extra opens an existing post for editing; with
        // neither, a blank new post starts.
        if (extras == null || !extras.containsKey("video_id")) {
            if (extras != null && extras.containsKey("data")) {
                this.editMode = true
                binding.z.setVisibility(View.GONE)
                binding.w.setVisibility(View.GONE)
                binding.y.visibility = View.GONE
                binding.s.setText(R.string.edit_post)
                binding.r0.setText(R.string.edit)
                val post = Gson().fromJson<PostsModel>(
                    extras.getString("data"), PostsModel::class.java
                )
                val model = post
                this.post = model
                // A server post type of 2 marks the post anonymous.
                if (model!!.serverPostType == 2) {
                    binding.l0.colorFilter = null
                    this.isAnonymous = true
                }
                this.selectedImagesStatus = this.post!!.postCommentType
                this.postType = this.post!!.postType
                if (!TextUtils.isEmpty(this.post!!.content)) {
                    binding.s0.setText(this.post!!.content)
                    binding.s0.setSelection(binding.s0.text!!.length)
                }
                if (this.post!!.postType == 10) {
                    val optionsList: List<PollModel>? = this.post!!.optionsList
                    binding.q0.setVisibility(View.VISIBLE)
                    binding.w0.setVisibility(View.GONE)
                    collapseWidth(binding.m0)
                    collapseWidth(binding.n0)
                    collapseWidth(binding.o0)
                    collapseWidth(binding.p0)
                    // Whether a poll has images is judged by the first option only; if it has one,
                    // the image limit equals the option count.
                    if (!TextUtils.isEmpty(optionsList!!.get(0).getImage())) {
                        this.imageLimit = optionsList.size
                    }
                    // Only two, three or four options fill the fields; any other count leaves
                    // every option field untouched.
                    if (optionsList.size == 2) {
                        binding.i0.setVisibility(View.VISIBLE)
                        binding.k0.setVisibility(View.VISIBLE)
                        binding.Z.setText(optionsList.get(0).getOption())
                        binding.b0.setText(optionsList.get(1).getOption())
                    } else if (optionsList.size == 3) {
                        binding.i0.setVisibility(View.VISIBLE)
                        binding.k0.setVisibility(View.VISIBLE)
                        binding.j0.setVisibility(View.VISIBLE)
                        binding.Z.setText(optionsList.get(0).getOption())
                        binding.b0.setText(optionsList.get(1).getOption())
                        binding.d0.setText(optionsList.get(2).getOption())
                    } else if (optionsList.size == 4) {
                        binding.i0.setVisibility(View.VISIBLE)
                        binding.k0.setVisibility(View.VISIBLE)
                        binding.j0.setVisibility(View.VISIBLE)
                        binding.h0.setVisibility(View.VISIBLE)
                        binding.Z.setText(optionsList.get(0).getOption())
                        binding.b0.setText(optionsList.get(1).getOption())
                        binding.d0.setText(optionsList.get(2).getOption())
                        binding.f0.setText(optionsList.get(3).getOption())
                    }
                }
                loadPostImages()
                // Poll posts (type 10) keep the poll view shown above instead of a media layout.
                if (this.postType != 10) {
                    inflatePostLayout(this.loadedImages.size)
                }
                // Returning here skips the blank placeholder below, so in edit mode the image list
                // holds only what loadPostImages adds.
                return
            }
            // A new post starts with one image entry whose image is the empty string.
            val selectedImageModel = ImageSelectModel()
            selectedImageModel.image = ""
            loadedImages.add(selectedImageModel)
        } else {
            this.thumbnail = extras.getString("video_img", "")
            binding.s0.setText(extras.getString("video_title", ""))
            this.videoPath = extras.getString("video_id", "")
            if (TextUtils.isEmpty(this.videoPath)) {
                // "video_id" may arrive as an Int; getString then yields the "" default and the
                // Int is used instead, so 42 becomes "42". An Int of -1 counts as absent.
                if (extras.getInt("video_id", -1) != -1) {
                    this.videoPath = "" + extras.getInt(
                        "video_id",
                        -1
                    ).toString()
                }
            }
            // A missing "type" counts as "app" (layout 7); any other value selects layout 8.
            if (extras.getString("type", "app") == "app") {
                inflatePostLayout(7)
            } else {
                inflatePostLayout(8)
            }
            binding.r0.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorWhite
                )
            )
            val selectedImageModel2 = ImageSelectModel()
            selectedImageModel2.image = ""
            loadedImages.add(selectedImageModel2)
            binding.w.setVisibility(View.GONE)
        }
    }

    // Falls back to the text after the last dot, then to "image/*"
    private fun getMediaType(file: File): MediaType? {
        var mimeType: String? = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString()))
        if (mimeType == null) {
            val uri = file.toURI().toString()
            val index = uri.lastIndexOf(".")
            if (index != -1) {
                // If the map does not know the extension, the raw text after the last dot becomes
                // the type string, so ".../clip.abc" gives "abc".
                mimeType = uri.substring(index + 1, uri.length)
            }
        }
        return MediaType.d(mimeType ?: "image/*")
    }

    private fun createDescriptionBody(data: String?): RequestBody {
        return RequestBody.create(MediaType.d("data"), data!!)
    }

    // Moves the question text into the background editor and shows it
    private fun showBackgroundEditor() {
        // With an empty question and colour index 0, the background editor starts blank.
        if (binding.s0.text!!.toString().trim().isEmpty() && backgroundColorIndex == 0) {
            binding.t0.setText("")
        }
        // With a background already on, the editor keeps its own trimmed text; otherwise it takes
        // the question text. The cursor goes to the end either way.
        if (hasBackground) {
            if (!TextUtils.isEmpty(binding.t0.text!!.toString().trim())) {
                binding.t0.setText(binding.t0.text!!.toString().trim())
                binding.t0.setSelection(binding.t0.length())
            }
        } else {
            if (!TextUtils.isEmpty(binding.s0.text!!.toString().trim())) {
                binding.t0.setText(binding.s0.text!!.toString().trim())
                binding.t0.setSelection(binding.t0.length())
            }
        }
        binding.s0.visibility = View.GONE
        if (binding.K.visibility == View.GONE) {
            binding.K.visibility = View.VISIBLE
        }
    }

    // Moves the background editor text back into the plain question field
    private fun hideBackgroundEditor() {
        binding.w.visibility = View.GONE
        // Blank background text leaves the question field's earlier text in place.
        if (!TextUtils.isEmpty(binding.t0.text?.toString()?.trim())) {
            binding.s0.setText(binding.t0.text!!.toString().trim())
        }
        binding.K.visibility = View.GONE
        binding.s0.visibility = View.VISIBLE
        binding.s0.setSelection(binding.s0.length())
    }

}
