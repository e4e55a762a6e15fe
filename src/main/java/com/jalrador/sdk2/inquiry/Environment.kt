package com.jalrador.sdk2.inquiry

/**
 * The environment an inquiry is created in; the server keeps sandbox inquiries apart from
 * production ones.
 */
enum class Environment {
    /**
     * Inquiry's environment stays null unless the builder's environment() is called.
     */
    SANDBOX,
    PRODUCTION
}
