/*
 * Returns a copy with the frame appended, and the original object stays unchanged.
 */
@file:JvmName("GovernmentIdKt")

package com.jalrador.sdk2.inquiry.governmentid

internal fun GovernmentId.updateFrames(frame: Frame) = copy(frames = frames + frame)
