@file:JvmName("WxSdkManagerKt")

package com.cynotro.sports

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

// Encodes the bitmap as PNG for use as share thumbnail data
internal fun Bitmap.toBytes(): ByteArray {
    val outputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 has no effect.
    compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    return outputStream.toByteArray()
}
