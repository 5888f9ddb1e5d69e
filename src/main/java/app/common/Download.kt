/*
 * Both streams close through use even on failure. An existing file is overwritten, and the same
 * File object is returned.
 */
package app.common

import java.io.File
import java.net.URL

/** Downloads [url] into [file], blocking; a partly written file is deleted on failure. */
fun downloadFile(file: File, url: String): File {
    try {
        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
    } catch (e: Exception) {
        file.delete()
        throw e
    }
    return file
}
