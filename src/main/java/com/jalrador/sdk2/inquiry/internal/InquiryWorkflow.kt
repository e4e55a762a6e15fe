/*
 * Drives the inquiry as a state machine over InquiryState. Each of the three server-waiting states
 * starts one worker that calls InquiryService and shows LoadingScreen. Each step state renders its
 * child workflow, keyed by step name. A child's Finished or Back becomes Transitioning, which
 * posts the step's end and then moves to whatever state the server's answer maps to. Cancel, child
 * errors and server failures set the output without changing state.
 */
package com.jalrador.sdk2.inquiry.internal

import com.jalrador.sdk2.inquiry.Environment
import com.jalrador.sdk2.inquiry.Inquiry
import com.jalrador.sdk2.inquiry.InquiryField
import com.jalrador.sdk2.inquiry.InquiryResponse
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow
import com.jalrador.sdk2.inquiry.internal.network.CheckInquiryResponse
import com.jalrador.sdk2.inquiry.internal.network.CreateInquiryRequest
import com.jalrador.sdk2.inquiry.internal.network.InquiryService
import com.jalrador.sdk2.inquiry.internal.network.TransitionRequest
import com.jalrador.sdk2.inquiry.modal.ModalContainerScreen
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow
import com.jalrador.sdk2.inquiry.ui.UiWorkflow
import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.Worker
import com.squareup.workflow1.action
import com.squareup.workflow1.runningWorker

/**
 * Runs an inquiry on the verification server: creates it from the template (or loads it by id),
 * renders the step the server asks for as a child workflow, and tells the server how each step
 * ended, until the server completes the inquiry. The output is the inquiry's
 * [InquiryResponse]; a server failure at any point ends it with [InquiryResponse.Error].
 */
internal class InquiryWorkflow(
    private val inquiryService: InquiryService,
    private val uiWorkflow: UiWorkflow,
    private val documentWorkflow: DocumentWorkflow,
    private val governmentIdWorkflow: GovernmentIdWorkflow,
    private val selfieWorkflow: SelfieWorkflow
) : StatefulWorkflow<Inquiry, InquiryState, InquiryResponse, ModalContainerScreen<Any, Any>>() {

    /**
     * An inquiryId in the props means that inquiry is loaded, keeping any session token given.
     * Without one, a new inquiry is created, which requires templateId.
     */
    override fun initialState(props: Inquiry, snapshot: Snapshot?): InquiryState =
        props.inquiryId?.let { InquiryState.LoadingInquiry(it, props.sessionToken) }
            ?: InquiryState.CreatingInquiry

    override fun render(
        renderProps: Inquiry,
        renderState: InquiryState,
        context: RenderContext
    ): ModalContainerScreen<Any, Any> {
        val screen: Any = when (renderState) {
            is InquiryState.CreatingInquiry -> {
                // Each waiting state uses its own worker key. Moving between states therefore
                // starts a fresh request, while re-rendering the same state keeps the running one.
                context.request("create") { createInquiry(renderProps) }
                LoadingScreen
            }

            is InquiryState.LoadingInquiry -> {
                context.request("load") { loadInquiry(renderState) }
                LoadingScreen
            }

            is InquiryState.Transitioning -> {
                context.request("transition") { transition(renderState) }
                LoadingScreen
            }

            is InquiryState.UiStepRunning -> context.renderChild(
                uiWorkflow,
                UiWorkflow.Input(
                    stepName = renderState.stepName,
                    components = renderState.components,
                    backStepEnabled = renderState.backStepEnabled,
                    styles = renderState.styles
                ),
                renderState.stepName
            ) { output ->
                when (output) {
                    is UiWorkflow.Output.Finished -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName,
                        output.componentParams, back = false
                    )
                    // Back sends no fields. Only the UI step's Finished carries collected fields
                    // to the server.
                    UiWorkflow.Output.Back -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName,
                        null, back = true
                    )
                    // Cancel only sets the output and leaves the state as it is. The activity
                    // finishes on any output.
                    UiWorkflow.Output.Canceled -> cancel(renderState.inquiryId, renderState.sessionToken)
                }
            }

            is InquiryState.DocumentStepRunning -> context.renderChild(
                documentWorkflow,
                DocumentWorkflow.Input(
                    inquiryId = renderState.inquiryId,
                    sessionToken = renderState.sessionToken,
                    stepName = renderState.stepName,
                    documentFileLimit = renderState.document.config.documentFileLimit ?: Int.MAX_VALUE,
                    backStepEnabled = renderState.document.config.backStepEnabled ?: false,
                    localizations = renderState.document.config.localizations
                ),
                renderState.stepName
            ) { output ->
                when (output) {
                    DocumentWorkflow.Output.Finished -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName,
                        null, back = false
                    )
                    DocumentWorkflow.Output.Back -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName,
                        null, back = true
                    )
                    DocumentWorkflow.Output.Canceled -> cancel(renderState.inquiryId, renderState.sessionToken)
                    // Errored carries no message, so a fixed one is reported.
                    DocumentWorkflow.Output.Errored -> fail("The document step could not upload its files")
                }
            }

            is InquiryState.GovernmentIdStepRunning -> context.renderChild(
                governmentIdWorkflow,
                GovernmentIdWorkflow.Input(
                    inquiryId = renderState.inquiryId,
                    sessionToken = renderState.sessionToken,
                    stepName = renderState.stepName,
                    countryCode = renderState.countryCode,
                    enabledIdClasses = renderState.selectableIdClasses,
                    backStepEnabled = renderState.backStepEnabled,
                    localizations = renderState.stepLocalizations
                ),
                renderState.stepName
            ) { output ->
                when (output) {
                    GovernmentIdWorkflow.Output.Finished -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName, null, back = false
                    )
                    GovernmentIdWorkflow.Output.Back -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName, null, back = true
                    )
                    GovernmentIdWorkflow.Output.Canceled -> cancel(renderState.inquiryId, renderState.sessionToken)
                    is GovernmentIdWorkflow.Output.Error -> fail(output.message)
                }
            }

            is InquiryState.SelfieStepRunning -> context.renderChild(
                selfieWorkflow,
                renderState.run {
                    // isCenterOnly chooses between the CenterOnly and ThreePhoto inputs, which
                    // take the same arguments in the same order.
                    if (isCenterOnly) {
                        SelfieWorkflow.Input.CenterOnly(inquiryId, sessionToken, stepName, backStepEnabled, stepLocalizations)
                    } else {
                        SelfieWorkflow.Input.ThreePhoto(inquiryId, sessionToken, stepName, backStepEnabled, stepLocalizations)
                    }
                },
                renderState.stepName
            ) { output ->
                when (output) {
                    SelfieWorkflow.Output.Finished -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName, null, back = false
                    )
                    SelfieWorkflow.Output.Back -> endStep(
                        renderState.inquiryId, renderState.sessionToken, renderState.stepName, null, back = true
                    )
                    SelfieWorkflow.Output.Canceled -> cancel(renderState.inquiryId, renderState.sessionToken)
                    // NetworkError carries no message, so a fixed one is reported.
                    SelfieWorkflow.Output.NetworkError -> fail("The selfies could not be submitted")
                }
            }

            is InquiryState.Complete -> LoadingScreen
        }
        // Complete keeps showing the spinner, since its output was already set when the state was
        // entered.
        return ModalContainerScreen(screen)
    }

    /**
     * No snapshot is written, and initialState ignores any it is given, so a restored workflow
     * restarts from the props.
     */
    override fun snapshotState(state: InquiryState): Snapshot? = null

    /**
     * Runs call against the server once per state; its answer becomes the next state.
     */
    private fun RenderContext.request(key: String, call: suspend () -> InquiryState) =
        runningWorker(Worker.from { runCatching { call() } }, key) { advance(it) }

    /**
     * On success, the returned state replaces the current one, and a Complete state also emits
     * InquiryResponse.Complete in the same action. On failure, the state is left as is and the
     * error is output, using its toString when it has no message.
     */
    private fun advance(result: Result<InquiryState>) = action {
        result
            .onSuccess { next ->
                state = next
                if (next is InquiryState.Complete) {
                    setOutput(InquiryResponse.Complete(next.inquiryId, next.status, next.fields))
                }
            }
            .onFailure { setOutput(InquiryResponse.Error(it.message ?: it.toString())) }
    }

    /**
     * Ends a step by entering Transitioning. The request worker keyed "transition" then tells the
     * server, and its answer replaces the state. fields is null for Back and for every step except
     * the UI step.
     */
    private fun endStep(
        inquiryId: String,
        sessionToken: String,
        stepName: String,
        fields: Map<String, InquiryField>?,
        back: Boolean
    ) = action {
        state = InquiryState.Transitioning(inquiryId, sessionToken, stepName, fields, back)
    }

    /**
     * The cancel response carries the inquiry id and session token, and the state stays unchanged.
     */
    private fun cancel(inquiryId: String, sessionToken: String) = action {
        setOutput(InquiryResponse.Cancel(inquiryId, sessionToken))
    }

    /**
     * Used for child failures. Server failures go through advance instead.
     */
    private fun fail(debugMessage: String) = action {
        setOutput(InquiryResponse.Error(debugMessage))
    }

    /**
     * templateId!! throws when the props carry neither inquiryId nor templateId, and request
     * catches this and outputs it as Error. The environment defaults to PRODUCTION and is sent in
     * lower case, e.g. "production". The session token from meta is carried into every following
     * state.
     */
    private suspend fun createInquiry(props: Inquiry): InquiryState {
        val response = inquiryService.createInquiry(
            CreateInquiryRequest(
                CreateInquiryRequest.Data(
                    CreateInquiryRequest.Attributes(
                        templateId = props.templateId!!,
                        referenceId = props.referenceId,
                        accountId = props.accountId,
                        environment = (props.environment ?: Environment.PRODUCTION).name.lowercase(),
                        note = props.note,
                        fields = props.fields?.fields
                    )
                )
            )
        )
        // The create answer's data is wrapped as a check response, so the same toInquiryState
        // mapping applies to every server answer.
        return CheckInquiryResponse(response.data).toInquiryState(response.meta.sessionToken)
    }

    /**
     * A given session token is reused; otherwise a session is opened first, so loading takes two
     * calls. The token used is carried into the next state.
     */
    private suspend fun loadInquiry(state: InquiryState.LoadingInquiry): InquiryState {
        val sessionToken =
            state.sessionToken ?: inquiryService.createSession(state.inquiryId).meta.sessionToken
        return inquiryService.checkInquiry("Bearer $sessionToken", state.inquiryId)
            .toInquiryState(sessionToken)
    }

    /**
     * back selects transition-back over transition. Both send the same step name and fields, and
     * both answers are mapped with the unchanged session token.
     */
    private suspend fun transition(state: InquiryState.Transitioning): InquiryState {
        val authorization = "Bearer ${state.sessionToken}"
        val request = TransitionRequest(TransitionRequest.Data(state.stepName, state.fields))
        val response = if (state.back) {
            inquiryService.transitionBack(authorization, state.inquiryId, request)
        } else {
            inquiryService.transition(authorization, state.inquiryId, request)
        }
        return response.toInquiryState(state.sessionToken)
    }
}
