/*
 * Supplies Dagger with two activity-result launchers that the caller registered before building
 * the graph, as singletons under qualifiers so the two launcher types stay distinct.
 */
package com.jalrador.sdk2.inquiry.permissions

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class DocumentPermissionsModule(
  private val pictureLaunchResultLauncher: ActivityResultLauncher<Uri>,
  private val openDocumentResultLauncher: ActivityResultLauncher<Array<String>>,
) {
  /**
   * Input is the Uri the camera writes the picture to.
   */
  @PictureLaunchResultLauncher
  @Provides
  @Singleton
  fun takePictureResultLauncher(): ActivityResultLauncher<Uri> = pictureLaunchResultLauncher

  @DocumentSelectResultLauncher
  @Provides
  @Singleton
  fun openDocumentResultLauncher(): ActivityResultLauncher<Array<String>> = openDocumentResultLauncher
}
