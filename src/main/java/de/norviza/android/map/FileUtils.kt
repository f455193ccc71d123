package de.norviza.android.map

import java.io.File

object FileUtils {
    /**
     * A null path returns false.
     */
    fun deleteFile(path: String?): Boolean {
        val file = File(path ?: return false)
        return file.delete()
    }
}
