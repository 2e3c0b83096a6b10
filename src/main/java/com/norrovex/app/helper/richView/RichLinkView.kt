/*
 * Lays out image, title, description and host views in code and fills them from RichViewData,
 * either given directly to setLinkFromMeta or built by setLink, which fetches the page with
 * WebService and parses it with parse. metaData keeps the last data shown and drives clicks: the
 * item listener when one is set, otherwise a browser intent for the link.
 */
package com.norrovex.app.helper.richView

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.norrovex.app.api.WebService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Link preview card: fetches a page and shows its title, description and image (Open Graph tags,
 * falling back to the page title and meta description).
 */
class RichLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imageView = ImageView(context)
    private val titleView = TextView(context)
    private val descriptionView = TextView(context)
    private val urlView = TextView(context)
    private var completionListener: CompletionListener? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * Readable from outside but written only here; it stays null until setLinkFromMeta runs, and a
     * click does nothing while it is null.
     */
    var metaData: RichViewData? = null
        private set

    init {
        orientation = VERTICAL
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        titleView.maxLines = 2
        descriptionView.maxLines = 3
        urlView.maxLines = 1
        addView(titleView)
        addView(descriptionView)
        addView(urlView)
        setOnClickListener { view ->
            val data = metaData ?: return@setOnClickListener
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(view, data)
            } else if (data.linkUrl.isNotEmpty()) {
                // A uri with no handling activity makes startActivity throw; the exception is
                // swallowed so the click simply does nothing.
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.linkUrl)))
                } catch (_: Exception) {
                }
            }
            // Runs after either branch, even when linkUrl is empty and nothing was opened.
            completionListener?.onComplete()
        }
    }

    fun setCompletionListener(listener: CompletionListener?) {
        completionListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    /** Shows data already fetched (e.g. stored with a chat message). */
    fun setLinkFromMeta(data: RichViewData?) {
        // Stored before the null check, so passing null clears what a click acts on but leaves the
        // previous texts on screen.
        metaData = data
        if (data == null) return
        titleView.text = data.title
        descriptionView.text = data.subtitle
        // Only the host name of the link is shown; a url that URL cannot parse is shown as it is,
        // and null becomes empty.
        urlView.text = hostOf(data.linkUrl)
        titleView.visibility = if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        descriptionView.visibility = if (data.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (data.imageUrl.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            try {
                Glide.with(context).load(data.imageUrl).into(imageView)
            } catch (_: Exception) {
            }
        }
    }

    fun loadLink(url: String, listener: ResultListener?) {
        setLink(url, listener)
    }

    /** Fetches the page behind url, shows it and reports the result on the main thread. */
    fun setLink(url: String, listener: ResultListener?) {
        scope().launch {
            val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url"
            // Its Result feeds mapCatching below, so a transport failure skips parsing and goes
            // straight to onFailure.
            val result = WebService.get(fullUrl)
            val data = withContext(Dispatchers.IO) {
                // mapCatching turns a non-2xx status or an error while reading into a failed
                // Result, and use closes the response on either path; reading the body runs on IO
                // because it blocks.
                result.mapCatching { response ->
                    response.use {
                        if (!it.isSuccessful) throw IllegalStateException("HTTP " + it.code)
                        parse(fullUrl, it.body?.string() ?: "")
                    }
                }
            }
            data.onSuccess {
                setLinkFromMeta(it)
                listener?.onResult(true, it)
            }.onFailure {
                // Throwables that are not Exceptions are wrapped, so onError always receives an
                // Exception.
                listener?.onError(if (it is Exception) it else Exception(it))
            }
        }
    }

    /**
     * Prefers the view tree's lifecycle owner, then the context if it is one, so the fetch is
     * cancelled with that lifecycle; the MainScope fallback is created fresh and never cancelled.
     */
    private fun scope(): CoroutineScope {
        val owner: LifecycleOwner? = ViewTreeLifecycleOwner.get(this) ?: (context as? LifecycleOwner)
        return owner?.lifecycleScope ?: MainScope()
    }

    private fun hostOf(url: String?): String = try {
        URL(url).host
    } catch (_: Exception) {
        url ?: ""
    }

    companion object {
        /** Reads title, description and image from a page's head. */
        @JvmStatic
        fun parse(url: String, html: String): RichViewData {
            val data = RichViewData()
            data.linkUrl = url
            data.title = meta(html, "og:title") ?: tagText(html, "title") ?: ""
            data.subtitle = meta(html, "og:description") ?: meta(html, "description") ?: ""
            var image = meta(html, "og:image") ?: ""
            // A value like //host/pic.png gains https:, and /pic.png is resolved against the page
            // url's scheme and host; a relative path without a leading slash stays as found.
            if (image.startsWith("//")) {
                image = "https:$image"
            } else if (image.startsWith("/")) {
                image = try {
                    URL(URL(url), image).toString()
                } catch (_: Exception) {
                    image
                }
            }
            data.imageUrl = image
            return data
        }

        private fun meta(html: String, name: String): String? {
            // Finds the first meta tag whose property or name equals name in either quote style,
            // ignoring case; content is then taken from that tag, so attribute order does not
            // matter.
            val tag = Regex("<meta[^>]+(?:property|name)\\s*=\\s*[\"']" + Regex.escape(name) + "[\"'][^>]*>", RegexOption.IGNORE_CASE)
                .find(html)?.value ?: return null
            // The backreference makes the closing quote match the opening one, so an apostrophe
            // inside a double-quoted value is kept.
            val content = Regex("content\\s*=\\s*([\"'])(.*?)\\1", RegexOption.IGNORE_CASE).find(tag)
            return content?.groupValues?.get(2)?.let { unescape(it) }
        }

        private fun tagText(html: String, tag: String): String? {
            val match = Regex("<$tag[^>]*>([^<]*)</$tag>", RegexOption.IGNORE_CASE).find(html) ?: return null
            return unescape(match.groupValues[1].trim())
        }

        /**
         * Decodes just these five entities; others such as &nbsp; stay as written.
         */
        private fun unescape(text: String): String = text
            .replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'")
            .replace("&lt;", "<").replace("&gt;", ">")
    }
}
