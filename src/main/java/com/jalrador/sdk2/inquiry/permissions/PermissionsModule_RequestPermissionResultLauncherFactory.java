/*
 * Supplies the single-permission request launcher, launched with one permission String, from
 * PermissionsModule as a Dagger Factory. Both get() and the static requestPermissionResultLauncher
 * end in the module's method, and checkNotNullFromProvides turns a null result into an error.
 */
package com.jalrador.sdk2.inquiry.permissions;

import androidx.activity.result.ActivityResultLauncher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PermissionsModule_RequestPermissionResultLauncherFactory implements Factory<ActivityResultLauncher<String>> {
  private final PermissionsModule module;

  public PermissionsModule_RequestPermissionResultLauncherFactory(PermissionsModule module) {
    this.module = module;
  }

  @Override
  public ActivityResultLauncher<String> get() {
    return requestPermissionResultLauncher(module);
  }

  public static PermissionsModule_RequestPermissionResultLauncherFactory create(
      PermissionsModule module) {
    return new PermissionsModule_RequestPermissionResultLauncherFactory(module);
  }

  public static ActivityResultLauncher<String> requestPermissionResultLauncher(
      PermissionsModule instance) {
    // Nothing is cached; each call asks the module again.
    return Preconditions.checkNotNullFromProvides(instance.requestPermissionResultLauncher());
  }
}
