package image

import android.graphics.Bitmap
import java.io.File

object ImageCompressor {
    private const val MAX_SIDE = 1280
    private const val QUALITY = 80

    /**
     * Writes the picture as a JPEG of at most 1280 px a side to a new temporary file; the
     * original file is left as it is.
     */
    fun compress(bitmap: Bitmap, file: File): File {
        // The 1 keeps an empty bitmap from dividing by zero; e.g. 2560×1920 gives 0.5, so
        // 1280×960.
        val scale = MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height, 1)
        // Smaller pictures keep their size and are never enlarged.
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else {
            bitmap
        }
        // Named after the source file; deleted when the VM exits normally.
        val compressed = File.createTempFile(file.nameWithoutExtension, ".jpg").apply { deleteOnExit() }
        compressed.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return compressed
    }

    fun toByteArray(file: File): ByteArray = file.readBytes()
}
