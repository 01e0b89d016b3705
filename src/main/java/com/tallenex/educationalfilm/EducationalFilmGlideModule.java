package com.tallenex.educationalfilm;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes the Glide compiler generate GlideApp.
 */
@GlideModule
public final class EducationalFilmGlideModule extends AppGlideModule {
}
