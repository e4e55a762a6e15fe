package com.jalrador.sdk2.inquiry

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.jalrador.sdk2.inquiry.internal.InquiryActivity
import kotlinx.parcelize.Parcelize

/**
 * What to run: a new inquiry from templateId, or the existing inquiry inquiryId. Built with
 * [fromTemplate] or [fromInquiry] and launched with [Contract].
 */
@Parcelize
class Inquiry internal constructor(
    internal val templateId: String?,
    internal val referenceId: String?,
    internal val inquiryId: String?,
    internal val sessionToken: String?,
    internal val accountId: String?,
    internal val environment: Environment?,
    internal val fields: Fields?,
    internal val theme: Int?,
    internal val note: String?
) : Parcelable {

    companion object {
        /**
         * JvmStatic lets Java callers write Inquiry.fromTemplate(...) without going through
         * Companion.
         */
        @JvmStatic
        fun fromTemplate(templateId: String) = InquiryTemplateBuilder(templateId)

        @JvmStatic
        fun fromInquiry(inquiryId: String) = InquiryBuilder(inquiryId)
    }

    /**
     * Starts the inquiry's screens and hands back how it ended. Backing out before the inquiry
     * answers anything gives [InquiryResponse.Cancel].
     */
    class Contract : ActivityResultContract<Inquiry, InquiryResponse>() {
        /**
         * The whole Inquiry travels to the activity as a Parcelable extra.
         */
        override fun createIntent(context: Context, input: Inquiry): Intent =
            Intent(context, InquiryActivity::class.java).putExtra(InquiryActivity.INQUIRY, input)

        /**
         * The result code is ignored. An intent without a response gives Cancel with both values
         * null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): InquiryResponse =
            intent?.getParcelableExtra(InquiryActivity.RESPONSE) ?: InquiryResponse.Cancel(null, null)
    }
}
