package de.norviza.android.map

import java.io.File

object FileUtils {
    /**
     * File(path) throws on a null path instead of returning false.
     */
    fun deleteFile(path: String?): Boolean {
        val file = File(path)
        return file.delete()
    }
}
