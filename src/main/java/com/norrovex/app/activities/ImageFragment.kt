/*
 * Shows one image, loaded from a URL in its arguments, in a zoomable full-size view, and forwards
 * taps and long presses to the hosting FullScreenImageActivity. Build it through newInstance so
 * the URL lands in the arguments bundle that onCreateView reads back.
 */
package com.norrovex.app.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import uk.co.senab.photoview.PhotoView

/**
 * One zoomable page of FullScreenImageActivity. A tap toggles the screen's header and footer, a
 * long press opens its download menu.
 */
class ImageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val photoView = PhotoView(inflater.context)
        photoView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The safe cast means a tap does nothing when the host is another activity or the fragment
        // is detached, instead of throwing.
        photoView.setOnViewTapListener { _, _, _ ->
            (activity as? FullScreenImageActivity)?.toggleChromeVisibility()
        }
        photoView.setOnLongClickListener {
            (activity as? FullScreenImageActivity)?.showDownloadMenu()
            // Returning true consumes the long press, so no other long-click handling runs after
            // the menu opens.
            true
        }
        Glide.with(this).load(arguments?.getString(ARG_IMAGE_URL)).into(photoView)
        return photoView
    }

    companion object {
        private const val ARG_IMAGE_URL = "image_url"

        @JvmStatic
        fun newInstance(imageUrl: String?): ImageFragment {
            val fragment = ImageFragment()
            val args = Bundle()
            // The framework restores arguments when it recreates the fragment, so the URL survives
            // a configuration change, which constructor parameters would not.
            args.putString(ARG_IMAGE_URL, imageUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
