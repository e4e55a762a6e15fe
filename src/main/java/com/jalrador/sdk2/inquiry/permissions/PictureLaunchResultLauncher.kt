/*
 * Qualifier marking the injected camera-picture launcher, kept at runtime retention.
 */
package com.jalrador.sdk2.inquiry.permissions

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class PictureLaunchResultLauncher
