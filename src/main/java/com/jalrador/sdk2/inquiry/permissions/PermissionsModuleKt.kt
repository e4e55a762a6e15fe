/*
 * Registers a single-permission request and forwards its granted flag to a new result object
 * rather than returning it to the caller.
 */
@file:JvmName("PermissionsModuleKt")

package com.jalrador.sdk2.inquiry.permissions

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts

internal fun ActivityResultCaller.permissionsModuleRequestPermission() =
  registerForActivityResult(
    ActivityResultContracts.RequestPermission()
  ) { isGranted -> RequestPermissionResult().sendResults(isGranted) }
