/*
 * Builds one shared ApiService with Gson body conversion on first access, reading the base URL
 * once when the object initializes.
 */
package com.example.nudgeapp.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    /** The server's address; the system property "nudge.baseUrl" points it elsewhere. */
    private val BASE_URL = System.getProperty("nudge.baseUrl", "https://nudge-server.example/api/")

    /**
     * lazy is synchronized by default, so concurrent first uses still build one instance. Retrofit
     * rejects a base URL without a trailing slash.
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
