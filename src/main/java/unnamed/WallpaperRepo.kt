/*
 * Wraps calls to a remote wallpaper API so that callers get a response object rather than an
 * exception. Each public suspend function makes its call through
 * WebService.instance.getInstance(). If the exception message mentions a certificate path
 * validation failure, it fetches the certificate, calls initRetrofit, and retries the call once.
 * Every other failure, including a failed retry, ends in a response with error 503 and a message.
 * For uploads, buildFormParts merges text parts with the optional file part from buildFileParts
 * into one multipart map, and upload progress goes to the listener.
 */
package unnamed

import android.text.TextUtils
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.ProgressRequestBody
import com.norrovex.app.model.WallpapersModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import java.io.File
import java.net.URI
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Keeps no state of its own, so any client that is rebuilt during recovery lives in
 * WebService.instance and is shared by every function here.
 */
object WallpaperRepo {

    /**
     * Returns a map with at most one entry. The map is empty when path is null or empty, or when
     * the resolved file does not exist, so a missing file leaves the request without an image part
     * instead of failing.
     */
    private fun buildFileParts(
        partName: String,
        path: String?,
        listener: ProgressRequestBody.ProgressListener?
    ): Map<String, RequestBody> {
        val files = HashMap<String, RequestBody>()
        if (!TextUtils.isEmpty(path)) {
            var file: File? = null
            try {
                var uri = URI(path)
                file = File(uri)

            } catch (e: Exception) {
                // not a file URI, tried as a plain path below
            }
            if (file == null) {
                try {
                    file = File(path)
                } catch (e: Exception) {
                }
            }
            // Checks that the file exists before the body is built, so only files that exist on
            // the device are streamed.
            if (file!!.exists()) {
                // Wraps the file in a ProgressRequestBody so the listener is told about bytes as
                // they are sent. The content type comes from AppHelper for that file.
                val body = ProgressRequestBody(file, AppHelper.getMimeTypeString(file), listener)
                // Puts the quoted filename after the part name in the map key. For partName image
                // and a file a.jpg, the key reads image"; filename="a.jpg, so the part is sent
                // together with its filename.
                files["$partName\"; filename=\"${file.name}"] = body
            }
        }
        return files
    }

    /**
     * Sends every text field with media type multipart/form-data. Text must be non-null: the !!
     * throws otherwise, and inside a public function that exception is caught and becomes the
     * generic 503 response.
     */
    private fun createTextBody(text: String?): RequestBody {
        return text!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
    }

    /**
     * Builds fresh request bodies on every call, so the retry path gets new ProgressRequestBody
     * objects and does not reuse ones already consumed.
     */
    private fun buildFormParts(
        image: String?,
        title: String?,
        tempId: Int,
        background: String?,
        listener: ProgressRequestBody.ProgressListener?
    ): Map<String, RequestBody> {
        val parts = HashMap<String, RequestBody>()
        parts["title"] = createTextBody(title)
        // Converts tempId to its decimal text, so 7 is sent as "7".
        parts["temp_id"] =
            createTextBody(tempId.toString())

        parts["background"] =
            createTextBody(background)
        // Adds the file part last. Its key includes the filename, so it cannot clash with title,
        // temp_id or background.
        parts.putAll(buildFileParts("image", image, listener))
        return parts

    }

    /**
     * Rebuilds the form parts for the retry, so progress reporting starts again from zero on the
     * second attempt.
     */
    suspend fun addWallpaper(
        title: String?,
        description: String,
        tempId: Int,
        background: String?,
        listener: ProgressRequestBody.ProgressListener?
    ): DataResponse<WallpapersModel> {
        try {
            return WebService.instance.getInstance()
                .addWallpaper(buildFormParts(title, description, tempId, background, listener))
        } catch (e: Exception) {
            // Matches on the message text only. Any exception whose message does not include this
            // class name skips recovery and goes straight to the generic error below.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // the certificate is fetched twice, both fetches have to succeed
                val connection = WebService.instance.fetchCer(true)
                // Short-circuits: if the first fetch returns false, the second is not attempted
                // and no retry happens.
                if (connection && WebService.instance.fetchCer(true)) {
                    // Rebuilds the client after the certificate fetches and before getInstance, so
                    // the retried call goes through the client built after the fetch.
                    WebService.instance.initRetrofit()
                    // Swallows any Throwable from the retry, which leads to the generic 503
                    // response built below.
                    try {
                        return WebService.instance.getInstance()
                            .addWallpaper(
                                buildFormParts(
                                    title,
                                    description,
                                    tempId,
                                    background,
                                    listener
                                )
                            )
                    } catch (e: Throwable) {
                    }

                }
                // built but never returned, the response below is used instead
                val connectionError = DataResponse<WallpapersModel>()
                connectionError.error = 503
                connectionError.msg = "Error connecting to server!"
            }
            // Reached by every failure path, whether or not recovery was tried, so callers always
            // see error 503 on failure.
            val errorBody = DataResponse<WallpapersModel>()
            errorBody.error = 503
            // Sets an empty message for a cancelled call. Every other failure gets the fixed
            // user-facing text, so the two cases can be told apart by msg.
            if (e.message?.contains("was cancelled") == true) {
                errorBody.msg = ""
            } else {
                errorBody.msg = "Some thing went wrong please try again later!"
            }
            return errorBody
        }
    }

    /**
     * Follows the same call, recover-once and 503 pattern as addWallpaper, with the id passed
     * straight to the API.
     */
    suspend fun deleteWallpapers(wallpaperId: Int): BaseResponse {
        try {
            return WebService.instance.getInstance()
                .deleteWallpaper(wallpaperId)
        } catch (e: Exception) {
            // Handles certificate validation failures here the same way as in addWallpaper.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // the certificate is fetched twice, both fetches have to succeed
                val connection = WebService.instance.fetchCer(true)
                if (connection && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.instance.getInstance()
                            .deleteWallpaper(wallpaperId)
                    } catch (e: Throwable) {
                    }

                }
                // built but never returned, the response below is used instead
                val connectionError = BaseResponse()
                connectionError.error = 503
                connectionError.msg = "Error connecting to server!"
            }
            val errorBody = BaseResponse()
            errorBody.error = 503
            if (e.message?.contains("was cancelled") == true) {
                errorBody.msg = ""
            } else {
                errorBody.msg = "Some thing went wrong please try again later!"
            }
            return errorBody
        }
    }

    /**
     * Passes arguments to the API in the order page then id, which is the reverse of this
     * function's parameter order.
     */
    suspend fun getUserWallpaper(id: Int,page:Int): DataResponse<List<WallpapersModel>?> {
        try {
            return WebService.instance.getInstance().getUserWallpapers(page,id)
        } catch (e: Exception) {
            // Applies the same certificate recovery here, so a page request that fails validation
            // is fetched again once after initRetrofit.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // the certificate is fetched twice, both fetches have to succeed
                val connection = WebService.instance.fetchCer(true)
                if (connection && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.instance.getInstance().getUserWallpapers(page,id)
                    } catch (e: Throwable) {
                    }
                }
                // built but never returned, the response below is used instead
                val connectionError = DataResponse<List<WallpapersModel>?>()
                connectionError.error = 503
                connectionError.msg = "Error connecting to server!"
            }
            val errorBody = DataResponse<List<WallpapersModel>?>()
            errorBody.error = 503
            if (e.message?.contains("was cancelled") == true) {
                errorBody.msg = ""
            } else {
                errorBody.msg = "Some thing went wrong please try again later!"
            }
            return errorBody
        }
    }

    /**
     * Passes category, page (as text) and limit through unchanged. Paging values are not checked
     * here.
     */
    suspend fun getWallpapers(
        category: String,
        page: String,
        limit: Int
    ): DataResponse<List<WallpapersModel>?> {
        try {
            return WebService.instance.getInstance()
                .getWallpapers(category, page, limit)
        } catch (e: Exception) {
            // Uses the same certificate check as the functions above.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // the certificate is fetched twice, both fetches have to succeed
                val connection = WebService.instance.fetchCer(true)
                if (connection && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.instance.getInstance()
                            .getWallpapers(category, page, limit)
                    } catch (e: Throwable) {
                    }

                }
                // built but never returned, the response below is used instead
                val connectionError = DataResponse<List<WallpapersModel>?>()
                connectionError.error = 503
                connectionError.msg = "Error connecting to server!"
            }
            val errorBody = DataResponse<List<WallpapersModel>?>()
            errorBody.error = 503
            if (e.message?.contains("was cancelled") == true) {
                errorBody.msg = ""
            } else {
                errorBody.msg = "Some thing went wrong please try again later!"
            }
            return errorBody
        }

    }

    /**
     * Returns a BaseResponse whether the report succeeds or fails. Callers tell the two apart by
     * error and msg.
     */
    suspend fun reportWallpaper(
        wallpaperId: Int
    ): BaseResponse {
        try {
            return WebService.instance.getInstance().reportWallpaper(wallpaperId)
        } catch (e: Exception) {
            // Recovers from certificate failures in the same way as the functions above.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // the certificate is fetched twice, both fetches have to succeed
                val connection = WebService.instance.fetchCer(true)
                if (connection && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.instance.getInstance().reportWallpaper(wallpaperId)
                    } catch (e: Throwable) {
                    }

                }
                // built but never returned, the response below is used instead
                val connectionError = BaseResponse()
                connectionError.error = 503
                connectionError.msg = "Error connecting to server!"
            }
            val errorBody = BaseResponse()
            errorBody.error = 503
            if (e.message?.contains("was cancelled") == true) {
                errorBody.msg = ""
            } else {
                errorBody.msg = "Some thing went wrong please try again later!"
            }
            return errorBody
        }
    }

    /**
     * Sends the wallpaper id and deviceId to the impression endpoint and returns the wallpaper
     * data in the response.
     */
    suspend fun wallpaperImpression(
        wallpaperId: Int,
        deviceId: String
    ): DataResponse<WallpapersModel> {
        try {
            return WebService.instance.getInstance()
                .recordWallpaperImpression(wallpaperId, deviceId)
        } catch (e: Exception) {
            // Applies the same single retry after the certificate fetch to impression calls as
            // well.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // the certificate is fetched twice, both fetches have to succeed
                val connection = WebService.instance.fetchCer(true)
                if (connection && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.instance.getInstance()
                            .recordWallpaperImpression(wallpaperId, deviceId)
                    } catch (e: Throwable) {
                    }

                }
                // built but never returned, the response below is used instead
                val connectionError = DataResponse<WallpapersModel>()
                connectionError.error = 503
                connectionError.msg = "Error connecting to server!"
            }
            val errorBody = DataResponse<WallpapersModel>()
            errorBody.error = 503
            if (e.message?.contains("was cancelled") == true) {
                errorBody.msg = ""
            } else {
                errorBody.msg = "Some thing went wrong please try again later!"
            }
            return errorBody
        }
    }

}
