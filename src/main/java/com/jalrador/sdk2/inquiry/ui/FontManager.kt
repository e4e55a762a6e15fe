package com.jalrador.sdk2.inquiry.ui

import android.graphics.Typeface

/**
 * Fonts already looked up, by file name. A font that was not found is kept as null, so it is not
 * searched for again.
 */
internal object FontManager {
    /**
     * A null value and a missing key mean different things. Use containsKey to tell a font known
     * to be missing from one not yet looked up.
     */
    val fontCache: MutableMap<String, Typeface?> = mutableMapOf()
}
