/*
 * Builds a Retrofit service for one base URL. Its only call posts appKey, name and password as a
 * URL-encoded form to logout and emits the raw reply text through an RxJava2 Observable.
 */
package com.gartadex.camerascan.net.retrofitnet

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object RequestClient {
    /** The service at that base URL, answering raw text. */
    fun getUrlApiInstance(url: String): UrlApi = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(UrlApi::class.java)

    interface UrlApi {
        // Each getUrlApiInstance call builds a new Retrofit, and the relative logout path needs a
        // base URL that ends in a slash, as Retrofit requires.
        @FormUrlEncoded
        @POST("logout")
        fun sendLogOut(
            @Field("appKey") appKey: String,
            @Field("name") name: String,
            @Field("password") password: String
        ): Observable<String>
    }
}
