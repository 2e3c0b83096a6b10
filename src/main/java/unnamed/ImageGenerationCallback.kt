package unnamed

/**
 * Told by PermissionRequester whether the asked permissions were granted. Callers override
 * onResult or onResponse; onResult hands on to onResponse.
 */
interface ImageGenerationCallback {
    fun onResult(result: ApiResult) {
        onResponse(result)
    }

    fun onResponse(result: ApiResult) {}
}
