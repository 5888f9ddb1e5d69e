package com.synoza.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Declares no members; all behaviour comes from AppGlideModule.
 */
@GlideModule
class SynozaGlideModule: AppGlideModule()
