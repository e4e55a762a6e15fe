package com.jalrador.sdk2.inquiry.permissions

import javax.inject.Qualifier

/**
 * Marks the permission-request launcher binding, separating it from other launcher types.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class RequestPermissionResultLauncher
