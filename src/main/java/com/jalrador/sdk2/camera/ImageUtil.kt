package com.jalrador.sdk2.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import kotlin.math.roundToInt

fun resizeAndCompressImageInPlace(file: File) {
    // Get the dimensions of the bitmap
    val options = BitmapFactory.Options()
    // First pass reads only dimensions, allocating no pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.absolutePath, options)

    // Calculate inSampleSize
    options.inSampleSize =
        calculateInSampleSize(options, 2000, 2000)

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false
    // Returns null if the file cannot be decoded.
    val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)

    // Compress the bitmap and overwrite the original file
    FileOutputStream(file).use { fOut ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
    }

    bitmap.recycle()
}

private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
): Int {
    // Raw height and width of image
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        // Rounded ratio, e.g. 4000x3000 gives min(2, 2) = 2, yielding 2000x1500.
        val heightRatio: Int = (height.toFloat() / reqHeight).roundToInt()
        val widthRatio: Int = (width.toFloat() / reqWidth).roundToInt()
        // The smaller ratio keeps both sides at or above roughly the requested size.
        inSampleSize = min(heightRatio, widthRatio)
    }
    return inSampleSize
}
