/*
 * Writes a generated share bitmap out as a PNG and passes it to other apps by one of two routes.
 * In the first, saveBitmapToCache writes to the app cache and returns a FileProvider content URI,
 * which shareImage then sends through the system chooser. In the second, saveBitmapToAlbum writes
 * into the shared MediaStore pictures collection.
 */
package com.mivitec.historystoryandroid.ui.share

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ShareUtils {
    /**
     * The name has one-second resolution, so two saves within the same second write the same file
     * and the later one replaces the earlier. The PNG quality value is ignored because PNG is
     * lossless. getUriForFile throws IllegalArgumentException if no provider with this authority
     * is configured to cover the share folder.
     */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri {
        val cachePath = File(context.cacheDir, "share")
        if (!cachePath.exists()) cachePath.mkdirs()

        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val file = File(cachePath, "story_$timestamp.png")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }

        return FileProvider.getUriForFile(
            context,
            "com.example.historystoryandroid.fileprovider",
            file
        )
    }

    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the app the user picks read the content URI. A null or
     * blank extraText leaves EXTRA_TEXT out.
     */
    fun shareImage(context: Context, uri: Uri, extraText: String? = null) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            if (!extraText.isNullOrBlank()) {
                putExtra(Intent.EXTRA_TEXT, extraText)
            }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(Intent.createChooser(shareIntent, "分享典故"))
    }

    /**
     * Returns null when the MediaStore insert fails or no output stream can be opened.
     * RELATIVE_PATH and IS_PENDING are MediaStore columns available from API 29.
     */
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap, displayName: String = defaultFileName()): Uri? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/典故分享")
            // A pending entry stays hidden from other apps until IS_PENDING is set back to 0 after
            // the write.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return null

        // When the output stream cannot be opened or writing throws, the pending entry is
        // deleted and null is returned or the exception passed on.
        val written = try {
            resolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            throw e
        }
        // written is null only when openOutputStream returned null. Otherwise it is the Boolean
        // returned by compress.
        if (written == null) {
            resolver.delete(uri, null, null)
            return null
        }

        values.clear()
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        return uri
    }

    /**
     * Uses the same timestamp format as the cache file names.
     */
    private fun defaultFileName(): String {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return "story_$timestamp.png"
    }
}
