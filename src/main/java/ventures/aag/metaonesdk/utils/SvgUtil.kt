/*
 * Fetches SVG images asynchronously through one shared OkHttp client and passes the parsed SVG or
 * an ErrorResponse to an M1EnqueueCallback. The client is created on the first fetchSvg call, with
 * a disk cache in the app cache directory, and is reused after that. Network failures, error
 * statuses and parse failures all reach onError on OkHttp's callback thread.
 */
package ventures.aag.metaonesdk.utils

import com.caverock.androidsvg.SVG
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import java.io.IOException

internal object SvgUtil {

    private var httpClient: OkHttpClient? = null

    fun fetchSvg(url: String?, callback: M1EnqueueCallback<SVG>) {
        if (httpClient == null) {
            httpClient = OkHttpClient.Builder()
                .cache(Cache(AppState.applicationContext().cacheDir, 5191680L))
                .build()
        }
        // A null or empty url returns without calling the callback, so the caller gets neither a
        // success nor an error.
        url?.let {
            if (url.isNotEmpty()) {
                val request = Request.Builder().url(url).build()
                httpClient!!.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.onError(ErrorResponse.fromThrowable(e))
                    }

                    // OkHttp calls this for any HTTP status, so an error status or a body that
                    // isn't SVG is passed on as an error here. The body is closed either way.
                    override fun onResponse(call: Call, response: Response) {
                        val byteStream = response.body!!.byteStream()
                        try {
                            val svg = runCatching {
                                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                                SVG.getFromInputStream(byteStream)
                            }.getOrElse { return callback.onError(ErrorResponse.fromThrowable(it)) }
                            callback.onSuccess(svg)
                        } finally {
                            byteStream.close()
                        }
                    }
                })
            }
        }
    }
}
