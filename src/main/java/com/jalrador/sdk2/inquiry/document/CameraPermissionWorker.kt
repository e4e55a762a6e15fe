/*
 * A workflow Worker whose flow emits one Output per run: Success if the camera permission is
 * already granted or is granted after a prompt, otherwise Denied. The contract's synchronous check
 * runs first. Only when it does not report a grant is the launcher started, and the worker then
 * waits on RequestPermissionResult for the answer.
 */
package com.jalrador.sdk2.inquiry.document

import android.Manifest
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.squareup.workflow1.Worker
import com.jalrador.sdk2.inquiry.permissions.RequestPermissionResult
import com.jalrador.sdk2.inquiry.permissions.RequestPermissionResultLauncher
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A [Worker] that requests the [Manifest.permission.CAMERA] permission if it is not already
 * granted and emits whether it was granted or denied.
 */
class CameraPermissionWorker @Inject constructor(
    @RequestPermissionResultLauncher
    private val requestPermissionsLauncher: ActivityResultLauncher<String>,
    private val context: Context
) : Worker<CameraPermissionWorker.Output> {
    sealed class Output {
        object Success : Output()
        object Denied : Output()
    }

    override fun run(): Flow<Output> = flow {
        val result =
            requestPermissionsLauncher.contract.getSynchronousResult(context, Manifest.permission.CAMERA)

        // getSynchronousResult returns null when the system dialog is needed, so null takes the
        // launch path just like false.
        val isGrantedImmediately = result?.value == true
        if (isGrantedImmediately) {
            emit(Output.Success)
        } else {
            requestPermissionsLauncher.launch(Manifest.permission.CAMERA)
            val isGrantedAfterRequest = RequestPermissionResult().receive()
            if (isGrantedAfterRequest) {
                emit(Output.Success)
            } else {
                emit(Output.Denied)
            }
        }
    }

    /**
     * Any two instances count as the same work, so a re-render keeps the running request instead
     * of opening a second prompt.
     */
    override fun doesSameWorkAs(otherWorker: Worker<*>): Boolean {
        return otherWorker is CameraPermissionWorker
    }
}
