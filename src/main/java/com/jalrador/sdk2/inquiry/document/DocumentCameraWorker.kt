package com.jalrador.sdk2.inquiry.document

import android.content.Context
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import com.squareup.workflow1.Worker
import com.jalrador.sdk2.inquiry.permissions.PictureLaunchResultLauncher
import com.jalrador.sdk2.inquiry.permissions.PictureLauncherResult
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Takes a photo with the device's camera app. [launchTakePicture] hands the app a content Uri for a
 * new file in the cache; the worker emits that file's path once the app reports a saved picture.
 */
internal class DocumentCameraWorker @Inject constructor(
  private val context: Context,
  @PictureLaunchResultLauncher
  private val takePictureLauncher: ActivityResultLauncher<Uri>
) : Worker<DocumentCameraWorker.Output> {
  sealed class Output {
    class Success(val absoluteFilePath: String) : Output()
    object Canceled : Output()
  }

  /**
   * This is the file of the latest launch; a second launch replaces it before run reads it.
   */
  private var photoFile: File? = null

  fun launchTakePicture() {
    val directory = File(context.cacheDir, "documents").apply { mkdirs() }
    // createTempFile adds a unique part to the name, so launches never reuse a file.
    val file = File.createTempFile("document_", ".jpg", directory)
    photoFile = file
    // The camera app writes through the Uri, so it must be a content Uri the app is granted.
    takePictureLauncher.launch(
      FileProvider.getUriForFile(context, "${context.packageName}.sdk2.documents", file)
    )
  }

  override fun run(): Flow<Output> = flow {
    val isSaved = PictureLauncherResult().receive()
    val file = photoFile
    // A picture that was not saved, or no launch at all, gives Canceled.
    emit(if (isSaved && file != null) Output.Success(file.absolutePath) else Output.Canceled)
  }
}
