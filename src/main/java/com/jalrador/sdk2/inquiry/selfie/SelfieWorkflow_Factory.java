/*
 * Builds SelfieWorkflow objects for Dagger from five Providers held since construction. Each get()
 * resolves every provider once, in constructor-argument order, and hands the values to
 * newInstance, which calls the SelfieWorkflow constructor. create is a static wrapper around this
 * class's own constructor.
 */
package com.jalrador.sdk2.inquiry.selfie;

import android.content.Context;

import com.jalrador.sdk2.inquiry.document.CameraPermissionWorker;
import com.jalrador.sdk2.inquiry.selfie.network.SubmitVerificationWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfieWorkflow_Factory implements Factory<SelfieWorkflow> {
  private final Provider<Context> contextProvider;

  private final Provider<CameraPermissionWorker> cameraPermissionWorkerProvider;

  /**
   * Two dependencies are factory types, SubmitVerificationWorker.Factory and
   * SelfieAnalyzeWorker.Factory, while the camera permission worker and the detect worker arrive
   * as built instances.
   */
  private final Provider<SubmitVerificationWorker.Factory> submitVerificationWorkerProvider;

  private final Provider<SelfieAnalyzeWorker.Factory> selfieAnalyzeWorkerProvider;

  private final Provider<SelfieDetectWorker> selfieDetectWorkerProvider;

  public SelfieWorkflow_Factory(Provider<Context> contextProvider,
      Provider<CameraPermissionWorker> cameraPermissionWorkerProvider,
      Provider<SubmitVerificationWorker.Factory> submitVerificationWorkerProvider,
      Provider<SelfieAnalyzeWorker.Factory> selfieAnalyzeWorkerProvider,
      Provider<SelfieDetectWorker> selfieDetectWorkerProvider) {
    this.contextProvider = contextProvider;
    this.cameraPermissionWorkerProvider = cameraPermissionWorkerProvider;
    this.submitVerificationWorkerProvider = submitVerificationWorkerProvider;
    this.selfieAnalyzeWorkerProvider = selfieAnalyzeWorkerProvider;
    this.selfieDetectWorkerProvider = selfieDetectWorkerProvider;
  }

  @Override
  public SelfieWorkflow get() {
    // No SelfieWorkflow is cached: each call makes a new one, and whether its workers are shared
    // between calls depends only on what the providers return.
    return newInstance(contextProvider.get(), cameraPermissionWorkerProvider.get(), submitVerificationWorkerProvider.get(), selfieAnalyzeWorkerProvider.get(), selfieDetectWorkerProvider.get());
  }

  public static SelfieWorkflow_Factory create(Provider<Context> contextProvider,
      Provider<CameraPermissionWorker> cameraPermissionWorkerProvider,
      Provider<SubmitVerificationWorker.Factory> submitVerificationWorkerProvider,
      Provider<SelfieAnalyzeWorker.Factory> selfieAnalyzeWorkerProvider,
      Provider<SelfieDetectWorker> selfieDetectWorkerProvider) {
    return new SelfieWorkflow_Factory(contextProvider, cameraPermissionWorkerProvider, submitVerificationWorkerProvider, selfieAnalyzeWorkerProvider, selfieDetectWorkerProvider);
  }

  /**
   * Takes already-resolved values instead of Providers, so a caller that holds the dependencies
   * can build a workflow without going through get().
   */
  public static SelfieWorkflow newInstance(Context context,
      CameraPermissionWorker cameraPermissionWorker,
      SubmitVerificationWorker.Factory submitVerificationWorker,
      SelfieAnalyzeWorker.Factory selfieAnalyzeWorker, SelfieDetectWorker selfieDetectWorker) {
    return new SelfieWorkflow(context, cameraPermissionWorker, submitVerificationWorker, selfieAnalyzeWorker, selfieDetectWorker);
  }
}
