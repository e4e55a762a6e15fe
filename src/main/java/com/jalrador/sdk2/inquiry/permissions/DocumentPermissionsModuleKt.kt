/*
 * Registers the camera and multi-document contracts on an activity or fragment, and forwards each
 * result into a new result object instead of returning it to the caller.
 */
@file:JvmName("DocumentPermissionsModuleKt")

package com.jalrador.sdk2.inquiry.permissions

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts

internal fun ActivityResultCaller.permissionsModuleTakePictureLauncher() =
  registerForActivityResult(
    ActivityResultContracts.TakePicture()
  ) { isSuccess -> PictureLauncherResult().sendStatus(isSuccess) }

/**
 * Cancelling the picker yields an empty list.
 */
internal fun ActivityResultCaller.permissionsModuleOpenDocumentLauncher() =
  registerForActivityResult(
    ActivityResultContracts.OpenMultipleDocuments()
  ) { uris -> DocumentSelectLauncherResult().sendDocuments(uris) }
