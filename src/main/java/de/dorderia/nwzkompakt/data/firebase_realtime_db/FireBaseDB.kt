/*
 * Reads and writes a device's trial start over plain HTTP with OkHttp and Gson. Both public calls
 * build the URL with trialUrl, run the request asynchronously through call and report through
 * answer, which posts to the main looper. The callback therefore never runs inside the calling
 * method, even when the URL cannot be built. Failed requests, error statuses and unreadable
 * answers all end as a null answer rather than an exception.
 */
package de.dorderia.nwzkompakt.data.firebase_realtime_db

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import de.dorderia.nwzkompakt.App
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * The trial store: one TrialStatus per device id, read with GET and written with PUT at
 * <trial store url>trial/<deviceId> (DataModule.getTrialStoreUrl()). Answers arrive on the main
 * thread.
 */
object FireBaseDB {

    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /**
     * One client serves every call, so connections are pooled across requests.
     */
    private val client = OkHttpClient()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Stores startTime as the device's trial start; answers the stored status, or null on failure.
     */
    fun addTrialStatus(deviceId: String?, startTime: String, function: Function) {
        val trialStatus = TrialStatus(startTime)
        val url = trialUrl(deviceId)
        // A missing device id or an unparsable store URL still answers, with null.
        if (url == null) {
            answer(function, null)
            return
        }
        val request = Request.Builder()
            .url(url)
            .put(RequestBody.create(JSON, gson.toJson(trialStatus)))
            .build()
        // On success, the status that was sent is answered; the server's reply body is not read.
        call(request, function) { response -> if (response.isSuccessful) trialStatus else null }
    }

    /**
     * Answers the device's trial status, or null when there is none (404) or the call fails.
     */
    fun getTrialStatus(deviceId: String?, function: Function) {
        val url = trialUrl(deviceId)
        if (url == null) {
            answer(function, null)
            return
        }
        val request = Request.Builder().url(url).get().build()
        // A non-2xx status such as 404 yields null without parsing; a success body that is not
        // valid JSON throws and is caught in call.
        call(request, function) { response ->
            if (response.isSuccessful) gson.fromJson(response.body()?.string(), TrialStatus::class.java) else null
        }
    }

    private fun trialUrl(deviceId: String?): HttpUrl? {
        if (deviceId.isNullOrEmpty()) {
            Timber.e("FireBaseDB: no device id")
            return null
        }
        // HttpUrl.parse gives null for a malformed URL, which becomes a null answer.
        val baseUrl = HttpUrl.parse(App.getComponent().dataModule.trialStoreUrl) ?: return null
        // addPathSegment percent-encodes, so a device id a/b becomes the single segment a%2Fb
        // rather than two segments.
        return baseUrl.newBuilder()
            .addPathSegment("trial")
            .addPathSegment(deviceId)
            .build()
    }

    private fun call(request: Request, function: Function, read: (Response) -> TrialStatus?) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e, "FireBaseDB: %s failed", request.url())
                answer(function, null)
            }

            override fun onResponse(call: Call, response: Response) {
                val trialStatus = try {
                    // use closes the response even when read throws.
                    response.use { read(it) }
                } catch (e: Exception) {
                    Timber.e(e, "FireBaseDB: unreadable answer from %s", request.url())
                    null
                }
                answer(function, trialStatus)
            }
        })
    }

    private fun answer(function: Function, trialStatus: TrialStatus?) {
        // OkHttp calls back on its own thread, so the result is handed to the main looper before
        // function runs.
        mainHandler.post { function.apply(trialStatus) }
    }
}
