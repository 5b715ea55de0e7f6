package com.dorsavia.sevenword.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions type of the app's Glide API (GlideRequests keeps its default options as this
 * type). No extra options are defined, so it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
