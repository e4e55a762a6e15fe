package com.jalrador.sdk2.inquiry.document

/**
 * A document page: a file on the device not yet uploaded, or one the server already holds.
 */
sealed class DocumentFile {
  /**
   * The upload step sends only Local pages.
   */
  data class Local(
    val absoluteFilePath: String,
    val captureMethod: CaptureMethod
  ) : DocumentFile()

  data class Remote(
    val id: String,
    val filename: String
  ) : DocumentFile()
}
