/*
 * Backend client: each endpoint call names a path and its fields and hands them to one private
 * post. post builds a multipart form and enqueues it on OkHttp. It parses the JSON reply as a
 * BaseBack envelope and posts the outcome to the main thread through one Handler. The class given
 * with the call decides whether the whole envelope or only its data, converted to that class, is
 * handed on.
 */
package com.gartadex.camerascan.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.gartadex.camerascan.beans.LoginBean
import com.gartadex.camerascan.beans.MineDataBean
import com.gartadex.camerascan.utils.MathUtils
import com.gartadex.lib_base.funinterfaces.IBaseRequestImp
import com.gartadex.lib_base.net.BaseBack
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The app's backend. Each call posts a form and answers on the main thread: code 200 hands the
 * envelope's data to onRequestSuccess, any other code (-1: refused) and failed requests reach
 * onRequestError.
 */
class Api(private val context: Context) {
    private var client = OkHttpClient()
    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())

    /**
     * newBuilder keeps the old client's pools and settings and swaps only the redirect flags;
     * requests already enqueued keep the client they started with.
     */
    fun setRedirect(redirect: Boolean) {
        client = client.newBuilder().followRedirects(redirect).followSslRedirects(redirect).build()
    }

    /**
     * The form then carries two blueId fields: first the device id that post adds, then this
     * value.
     */
    fun getAllVip(blueId: String, callback: IBaseRequestImp<BaseBack>) =
        post("vip", mapOf("blueId" to blueId), BaseBack::class.java, callback)

    fun mineData(callback: IBaseRequestImp<MineDataBean?>) =
        post("mine", mapOf(), MineDataBean::class.java, callback)

    fun toLogin(name: String, password: String, callback: IBaseRequestImp<LoginBean?>) =
        post("login", mapOf("name" to name, "password" to password), LoginBean::class.java, callback)

    /** String values go as form fields, a File as a file part. */
    fun editMineData(map: Map<String, Any>, callback: IBaseRequestImp<BaseBack>) =
        post("edit", map, BaseBack::class.java, callback)

    fun feedback(content: String, callback: IBaseRequestImp<BaseBack>) =
        post("feedback", mapOf("content" to content), BaseBack::class.java, callback)

    /**
     * Every form starts with the device id as blueId. type must be the class behind T, because the
     * parsed result is cast to T without a check.
     */
    private fun <T> post(path: String, params: Map<String, Any>, type: Class<*>, callback: IBaseRequestImp<T>) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("blueId", MathUtils.getBlueId(context))
        params.forEach { (name, value) ->
            if (value is File) {
                body.addFormDataPart(name, value.name, RequestBody.create(MediaType.get("application/octet-stream"), value))
            } else {
                body.addFormDataPart(name, value.toString())
            }
        }
        val request = Request.Builder().url(BASE_URL + path).post(body.build()).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network failures report code 0 and the exception's text.
                main.post { callback.onRequestError(0, e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing body fails at !! and malformed JSON throws; both are caught and leave
                // back null. An empty body also leaves it null, because Gson reads an empty string
                // as null.
                val back = try {
                    gson.fromJson(response.body()!!.string(), BaseBack::class.java)
                } catch (e: Exception) {
                    null
                }
                main.post {
                    when {
                        back == null -> callback.onRequestError(response.code(), response.message())
                        back.code != 200 -> callback.onRequestError(back.code, back.msg)
                        // When type is BaseBack, the callback gets the envelope itself. Any other
                        // type gets data converted to that class, which is null when data is null,
                        // so mineData and toLogin callbacks can receive null.
                        type == BaseBack::class.java -> callback.onRequestSuccess(back as T)
                        else -> callback.onRequestSuccess(gson.fromJson(back.data, type) as T)
                    }
                }
            }
        })
    }

    companion object {
        const val BASE_URL = "https://app-service.example/"
    }
}
