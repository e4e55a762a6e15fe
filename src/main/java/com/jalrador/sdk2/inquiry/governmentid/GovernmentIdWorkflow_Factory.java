/*
 * Builds GovernmentIdWorkflow instances for Dagger from three providers: the camera permission
 * worker, the submit verification worker factory and the government ID analyze worker factory. get
 * reads each provider once per call and passes the values to newInstance, which calls the workflow
 * constructor. create is the static way to build this factory from the same three providers.
 */
package com.jalrador.sdk2.inquiry.governmentid;

import com.jalrador.sdk2.inquiry.document.CameraPermissionWorker;
import com.jalrador.sdk2.inquiry.governmentid.network.SubmitVerificationWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GovernmentIdWorkflow_Factory implements Factory<GovernmentIdWorkflow> {
  private final Provider<CameraPermissionWorker> cameraPermissionWorkerProvider;

  private final Provider<SubmitVerificationWorker.Factory> submitVerificationWorkerProvider;

  private final Provider<GovernmentIdAnalyzeWorker.Factory> governmentIdAnalyzeWorkerProvider;

  public GovernmentIdWorkflow_Factory(
      Provider<CameraPermissionWorker> cameraPermissionWorkerProvider,
      Provider<SubmitVerificationWorker.Factory> submitVerificationWorkerProvider,
      Provider<GovernmentIdAnalyzeWorker.Factory> governmentIdAnalyzeWorkerProvider) {
    this.cameraPermissionWorkerProvider = cameraPermissionWorkerProvider;
    this.submitVerificationWorkerProvider = submitVerificationWorkerProvider;
    this.governmentIdAnalyzeWorkerProvider = governmentIdAnalyzeWorkerProvider;
  }

  @Override
  public GovernmentIdWorkflow get() {
    // Arguments are read from the providers in constructor order, and every call constructs a new
    // GovernmentIdWorkflow.
    return newInstance(cameraPermissionWorkerProvider.get(), submitVerificationWorkerProvider.get(), governmentIdAnalyzeWorkerProvider.get());
  }

  public static GovernmentIdWorkflow_Factory create(
      Provider<CameraPermissionWorker> cameraPermissionWorkerProvider,
      Provider<SubmitVerificationWorker.Factory> submitVerificationWorkerProvider,
      Provider<GovernmentIdAnalyzeWorker.Factory> governmentIdAnalyzeWorkerProvider) {
    return new GovernmentIdWorkflow_Factory(cameraPermissionWorkerProvider, submitVerificationWorkerProvider, governmentIdAnalyzeWorkerProvider);
  }

  /**
   * The workflow receives factories for the submit and analyze workers, not ready-made workers,
   * along with a single permission worker instance.
   */
  public static GovernmentIdWorkflow newInstance(CameraPermissionWorker cameraPermissionWorker,
      SubmitVerificationWorker.Factory submitVerificationWorkerFactory,
      GovernmentIdAnalyzeWorker.Factory governmentIdAnalyzeWorkerFactory) {
    return new GovernmentIdWorkflow(cameraPermissionWorker, submitVerificationWorkerFactory, governmentIdAnalyzeWorkerFactory);
  }
}
