package com.jalrador.sdk2.inquiry.document

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultLauncher
import com.squareup.workflow1.Worker
import com.jalrador.sdk2.inquiry.permissions.DocumentSelectLauncherResult
import com.jalrador.sdk2.inquiry.permissions.DocumentSelectResultLauncher
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Lets the user pick files with the system's document picker. The worker copies each picked file
 * into the cache, under its own name, and emits the copies' paths; picking nothing cancels.
 */
internal class DocumentSelectWorker @Inject constructor(
  private val context: Context,
  @DocumentSelectResultLauncher
  private val openDocumentLauncher: ActivityResultLauncher<Array<String>>
) : Worker<DocumentSelectWorker.Output> {
  sealed class Output {
    class Success(val absoluteFilePaths: List<String>) : Output()
    object Canceled : Output()
  }

  fun launchSelectDocument() {
    // Only images of any kind and PDFs can be picked.
    openDocumentLauncher.launch(arrayOf("image/*", "application/pdf"))
  }

  override fun run(): Flow<Output> = flow {
    val uris = DocumentSelectLauncherResult().receive()
    // An empty list means the picker was closed without a choice.
    if (uris.isEmpty()) {
      emit(Output.Canceled)
    } else {
      // The copies run off the main thread, and one failing copy fails the whole flow.
      emit(Output.Success(withContext(Dispatchers.IO) { uris.map { copyToCache(it) } }))
    }
  }

  private fun copyToCache(uri: Uri): String {
    val resolver = context.contentResolver
    // The name comes from the display name first, then the Uri's last path segment, then
    // "document".
    val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
      ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
      ?: uri.lastPathSegment
      ?: "document"
    // A directory per copy keeps the file's own name without overwriting an earlier pick.
    val file = File(File(context.cacheDir, "documents/${UUID.randomUUID()}").apply { mkdirs() }, name)
    // A null stream from the resolver throws NullPointerException here.
    resolver.openInputStream(uri)!!.use { input ->
      file.outputStream().use { output -> input.copyTo(output) }
    }
    return file.absolutePath
  }
}
