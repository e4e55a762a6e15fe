/*
 * Supplies the take-picture launcher, launched with a Uri, from DocumentPermissionsModule as a
 * Dagger Factory. get() delegates to the static takePictureResultLauncher, which calls the
 * module's method and rejects a null result through checkNotNullFromProvides.
 */
package com.jalrador.sdk2.inquiry.permissions;

import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DocumentPermissionsModule_TakePictureResultLauncherFactory implements Factory<ActivityResultLauncher<Uri>> {
  private final DocumentPermissionsModule module;

  public DocumentPermissionsModule_TakePictureResultLauncherFactory(
      DocumentPermissionsModule module) {
    this.module = module;
  }

  @Override
  public ActivityResultLauncher<Uri> get() {
    return takePictureResultLauncher(module);
  }

  public static DocumentPermissionsModule_TakePictureResultLauncherFactory create(
      DocumentPermissionsModule module) {
    return new DocumentPermissionsModule_TakePictureResultLauncherFactory(module);
  }

  public static ActivityResultLauncher<Uri> takePictureResultLauncher(
      DocumentPermissionsModule instance) {
    // Asks the module on every call; no launcher is kept in this factory.
    return Preconditions.checkNotNullFromProvides(instance.takePictureResultLauncher());
  }
}
