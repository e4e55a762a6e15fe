/*
 * Supplies the open-document launcher from DocumentPermissionsModule as a Dagger Factory. get()
 * delegates to the static openDocumentResultLauncher, which calls the module's method and passes
 * the result through checkNotNullFromProvides, so a null from the module fails there instead of
 * reaching an injection site.
 */
package com.jalrador.sdk2.inquiry.permissions;

import androidx.activity.result.ActivityResultLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DocumentPermissionsModule_OpenDocumentResultLauncherFactory implements Factory<ActivityResultLauncher<String[]>> {
  private final DocumentPermissionsModule module;

  public DocumentPermissionsModule_OpenDocumentResultLauncherFactory(
      DocumentPermissionsModule module) {
    this.module = module;
  }

  @Override
  public ActivityResultLauncher<String[]> get() {
    return openDocumentResultLauncher(module);
  }

  public static DocumentPermissionsModule_OpenDocumentResultLauncherFactory create(
      DocumentPermissionsModule module) {
    return new DocumentPermissionsModule_OpenDocumentResultLauncherFactory(module);
  }

  public static ActivityResultLauncher<String[]> openDocumentResultLauncher(
      DocumentPermissionsModule instance) {
    // Asks the module on every call; no launcher is kept in this factory.
    return Preconditions.checkNotNullFromProvides(instance.openDocumentResultLauncher());
  }
}
