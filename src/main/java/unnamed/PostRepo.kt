/*
 * Builds the multipart bodies for creating posts and wraps each post-related call on
 * WebService.instance so that failures come back as a response object rather than an exception.
 * The three create methods first turn their arguments into a map of part names to RequestBody,
 * using createTextPart for text fields and buildFileParts for file paths, and then pass that map
 * to the matching service call. Every public method repeats one recovery pattern. A
 * certificate-path error leads to a certificate fetch, a rebuilt client and a second attempt. Any
 * other error becomes a response with error 503 and a user-facing message.
 */
package unnamed

import android.text.TextUtils
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.io.File
import java.net.URI

object PostRepo {
    /**
     * Turns a map of part names to local file paths into file parts, keyed so that the filename
     * travels with the part name. Entries with a null or empty path are dropped, as are paths that
     * do not resolve to an existing file, so the result can be smaller than the input or empty.
     */
    private fun buildFileParts(paths: Map<String, String>): Map<String, RequestBody> {
        val params = HashMap<String, RequestBody>()
        for (key in paths.keys) {
            val path = paths[key]
            if (!TextUtils.isEmpty(path)) {
                var file: File? = null
                try {
                    file = File(URI(path))
                } catch (ignored: Exception) {
                    try {
                        file = File(path)
                    } catch (ignored1: Exception) {
                    }
                }
                // Missing files are skipped silently rather than reported, so the caller gets no
                // sign that an attachment was left out.
                if (!file!!.exists()) {
                    continue
                }
                // The content type of each file part comes from AppHelper.getMediaType(file), and
                // the File itself is the body.
                val fileBody = RequestBody.create(AppHelper.getMediaType(file), file)
                // The part name carries the file name for the multipart Content-Disposition header
                params["$key\"; filename=\"${file.name}"] = fileBody
            }
        }
        return params
    }

    /**
     * Every text field is sent as its own part with the media type multipart/form-data. Numbers
     * are converted to strings before they get here.
     */
    private fun createTextPart(content: String): RequestBody {
        val multi = "multipart/form-data"
        return RequestBody.create(multi.toMediaTypeOrNull(), content)
    }

    /**
     * Collects the fields for a plain post. The caller supplies the file parts already built as
     * RequestBody values, so no path handling happens here.
     */
    private fun buildSimpleParams(
        postText: String,
        postType: Int,
        bgId: String,
        fontId: Int,
        pinned: Int,
        whoCanComment: String,
        files: HashMap<String, RequestBody>
    ): Map<String, RequestBody> {
        val params = HashMap<String, RequestBody>()
        params["content"] = createTextPart(postText)
        params["post_type"] = createTextPart(postType.toString())
        params["background_type"] = createTextPart(bgId)
        params["font_type"] = createTextPart(fontId.toString())
        params["pinned_post"] = createTextPart(pinned.toString())
        params["post_comment_type"] = createTextPart(whoCanComment)
        // The file parts are added after the text fields. A file key equal to one of the text
        // keys, such as "content", therefore replaces that text part.
        params.putAll(files)
        return params
    }

    /**
     * Builds the same kind of field set as buildSimpleParams, but it sends video_id and
     * video_image in place of background_type.
     */
    private fun buildVideoParams(
        postText: String,
        postType: Int,
        fontId: Int,
        pinned: Int,
        whoCanComment: String,
        resourceId: String?,
        images: String,
        files: HashMap<String, RequestBody>
    ): Map<String, RequestBody> {
        val params = HashMap<String, RequestBody>()
        params["content"] = createTextPart(postText)
        params["post_type"] = createTextPart(postType.toString())
        // video_id is sent only when resourceId is neither null nor empty. The !! cannot fail here
        // because isEmpty has already ruled out null.
        if (!TextUtils.isEmpty(resourceId)) {
            params["video_id"] = createTextPart(resourceId!!)
        }
        // images is always sent as video_image, even when video_id is left out.
        params["video_image"] = createTextPart(images)
        params["font_type"] = createTextPart(fontId.toString())
        params["pinned_post"] = createTextPart(pinned.toString())
        params["post_comment_type"] = createTextPart(whoCanComment)
        params.putAll(files)
        return params
    }

    /**
     * Builds the poll fields. Unlike the other builders, it takes raw file paths and converts the
     * flag and font values itself before sending them.
     */
    private fun buildPollParams(
        postText: String,
        option1: String,
        option2: String,
        option3: String?,
        option4: String?,
        files: Map<String, String>?,
        postType: Int,
        pinned: Boolean,
        fontId: Int
    ): Map<String, RequestBody> {
        val params = HashMap<String, RequestBody>()
        params["content"] = createTextPart(postText)
        params["post_type"] = createTextPart(postType.toString())
        params["option1"] = createTextPart(option1)
        params["option2"] = createTextPart(option2)
        // option3 and option4 are optional and are left out entirely when null or empty. option1
        // and option2 are always sent.
        if (!TextUtils.isEmpty(option3)) {
            params["option3"] = createTextPart(option3!!)
        }
        // The boolean is mapped to the numeric form the other builders receive directly: true
        // sends "2" and false sends "1".
        params["pinned_post"] = createTextPart((if (pinned) 2 else 1).toString())
        if (!TextUtils.isEmpty(option4)) {
            params["option4"] = createTextPart(option4!!)
        }
        // The font value is shifted down by one before sending. For example, fontId 3 is sent as
        // "2" and fontId 1 is sent as "0".
        params["font_type"] = createTextPart((fontId - 1).toString())
        // A null files map means the poll has no attachments. An empty or all-invalid map adds
        // nothing either.
        if (files != null) {
            params.putAll(buildFileParts(files))
        }
        return params
    }

    /**
     * Sends a plain post and never throws an ordinary Exception. Every failure is turned into a
     * DataResponse with error 503.
     */
    suspend fun createSimplePost(
        postText: String,
        postType: Int,
        bgId: String,
        fontId: Int,
        pinned: Int,
        whoCanComment: String,
        files: HashMap<String, RequestBody>
    ): DataResponse<PostsModel> {
        // The try is an expression. On success, the service's own response is returned unchanged,
        // and the catch block supplies the fallback value.
        return try {
            val retrofit = WebService.instance.getInstance()
            retrofit.addPost(buildSimpleParams(postText, postType, bgId, fontId, pinned, whoCanComment, files))
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                // The retry happens only when both calls to fetchCer(true) return true. If either
                // returns false, control falls through to the "Error connecting to server!"
                // response below.
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        // initRetrofit runs before getInstance so that the second attempt uses a
                        // client built after the certificate fetch.
                        WebService.instance.initRetrofit()
                        // The request body is rebuilt for the retry rather than reused. If the
                        // second attempt throws, getOrNull gives null, and the elvis operator
                        // substitutes a 503 response with the generic message.
                        return runCatching {
                            WebService.instance.getInstance().addPost(
                                buildSimpleParams(postText, postType, bgId, fontId, pinned, whoCanComment, files)
                            )
                        }.getOrNull() ?: DataResponse<PostsModel>().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                // This is reached when the message names a certificate-path failure but the
                // certificate fetch did not succeed.
                return DataResponse<PostsModel>().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            // Any other exception also yields error 503, whatever the real cause, so callers
            // cannot tell a timeout from a server fault by the code.
            DataResponse<PostsModel>().apply {
                error = 503
                // A message containing "was cancelled" gives an empty msg instead of the generic
                // text. A null message gives the generic text.
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Sends a video post through addVideoPost with the same error handling and single retry as
     * createSimplePost.
     */
    suspend fun createVideoPost(
        postText: String,
        postType: Int,
        fontId: Int,
        pinned: Int,
        whoCanComment: String,
        resourceId: String?,
        images: String,
        files: HashMap<String, RequestBody>
    ): DataResponse<PostsModel> {
        return try {
            val retrofit = WebService.instance.getInstance()
            retrofit.addVideoPost(
                buildVideoParams(postText, postType, fontId, pinned, whoCanComment, resourceId, images, files)
            )
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().addVideoPost(
                                buildVideoParams(postText, postType, fontId, pinned, whoCanComment, resourceId, images, files)
                            )
                        }.getOrNull() ?: DataResponse<PostsModel>().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return DataResponse<PostsModel>().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            DataResponse<PostsModel>().apply {
                error = 503
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Sends a poll through addPollPost. If the fields include file paths, buildFileParts reads
     * those files again when the retry rebuilds the parts.
     */
    suspend fun postPoll(
        postText: String,
        option1: String,
        option2: String,
        option3: String?,
        option4: String?,
        files: Map<String, String>?,
        postType: Int,
        pinned: Boolean,
        fontId: Int
    ): DataResponse<PostsModel> {
        return try {
            val retrofit = WebService.instance.getInstance()
            retrofit.addPollPost(
                buildPollParams(postText, option1, option2, option3, option4, files, postType, pinned, fontId)
            )
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().addPollPost(
                                buildPollParams(postText, option1, option2, option3, option4, files, postType, pinned, fontId)
                            )
                        }.getOrNull() ?: DataResponse<PostsModel>().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return DataResponse<PostsModel>().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            DataResponse<PostsModel>().apply {
                error = 503
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Fetches a page of posts. Its error path returns DataResponse<List<PostsModel>>, so the 503
     * fallback carries a list type.
     */
    suspend fun getPosts(
        filter: Int,
        lastID: Int,
        limit: Int,
        sortOrder: Int,
        search: String,
        postType: String
    ): DataResponse<List<PostsModel>> {
        return try {
            val retrofit = WebService.instance.getInstance()
            // The service receives postType before search, which is the reverse of this method's
            // parameter order, and the retry below keeps the same order.
            retrofit.getPosts(filter, lastID, limit, sortOrder, postType, search)
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().getPosts(filter, lastID, limit, sortOrder, postType, search)
                        }.getOrNull() ?: DataResponse<List<PostsModel>>().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return DataResponse<List<PostsModel>>().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            DataResponse<List<PostsModel>>().apply {
                error = 503
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Passes postId and the like value straight to likePost. The value is not checked here, and
     * the service's answer comes back as a DataResponse<PostsModel>.
     */
    suspend fun likeDislikePost(postId: Int, like: Int): DataResponse<PostsModel> {
        return try {
            val retrofit = WebService.instance.getInstance()
            retrofit.likePost(postId, like)
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().likePost(postId, like)
                        }.getOrNull() ?: DataResponse<PostsModel>().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return DataResponse<PostsModel>().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            DataResponse<PostsModel>().apply {
                error = 503
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Loads the users who liked a post as FollowModel entries, using the same certificate retry
     * and 503 fallback.
     */
    suspend fun getLikeList(postId: Int): DataResponse<List<FollowModel>> {
        return try {
            val retrofit = WebService.instance.getInstance()
            retrofit.getPostLikeList(postId)
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().getPostLikeList(postId)
                        }.getOrNull() ?: DataResponse<List<FollowModel>>().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return DataResponse<List<FollowModel>>().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            DataResponse<List<FollowModel>>().apply {
                error = 503
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Deletes a post. It returns a BaseResponse rather than a DataResponse, so the fallback
     * objects are BaseResponse instances with error and msg set in the same way.
     */
    suspend fun deletePost(postId: Int): BaseResponse {
        return try {
            val retrofit = WebService.instance.getInstance()
            retrofit.deletePost(postId)
        } catch (e: Exception) {
            val msg = e.message
            // On a certificate validation failure, refresh the certificate and retry once
            if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().deletePost(postId)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            this.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return BaseResponse().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
            BaseResponse().apply {
                error = 503
                this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            }
        }
    }
}
