package com.taldatro.jachtseizoen.custom;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates {@code GlideApp} in this package
 * from it.
 */
@GlideModule
public final class HuntGlideModule extends AppGlideModule {
}
