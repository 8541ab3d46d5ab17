package com.britelix.directmessage.statussaver.imagesliderbanner

import retrofit2.Call
import retrofit2.http.GET

/**
 * The banner and keys server, relative to the base URL its Retrofit is built with.
 */
interface API {
    @get:GET("banners")
    val myBaners: Call<List<MyBanner>>

    @GET("keys")
    fun getServerKeys(): Call<Any>
}
