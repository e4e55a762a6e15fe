/*
 * Passes a permission-request launcher, registered by the caller beforehand, into the Dagger graph
 * as a qualified singleton.
 */
package com.jalrador.sdk2.inquiry.permissions

import androidx.activity.result.ActivityResultLauncher
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class PermissionsModule(
  private val requestPermissionResultLauncher: ActivityResultLauncher<String>
) {
  /**
   * Input is one permission name.
   */
  @RequestPermissionResultLauncher
  @Provides
  @Singleton
  fun requestPermissionResultLauncher(): ActivityResultLauncher<String> = requestPermissionResultLauncher
}
