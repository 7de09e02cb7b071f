/*
 * Configures Glide for the app: image URLs are loaded through the OkHttp client from
 * HttpClientProvider in place of Glide's default network loader, and every request defaults to a
 * 60000 millisecond timeout. Glide's annotation processing picks this class up as the app's
 * module.
 */
package com.norneno.presentation.utils

import com.bumptech.glide.request.RequestOptions

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import java.io.InputStream

import com.bumptech.glide.load.model.GlideUrl

import app.api.HttpClientProvider

import com.bumptech.glide.module.AppGlideModule

@GlideModule
open class NorneNoGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(HttpClientProvider.getClient()))
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Requests that set their own timeout override this default.
        builder.setDefaultRequestOptions(RequestOptions().timeout(60000))
    }

}
