/*
 * Resolves the map storage folder under the app's files directory, creating it on demand, and
 * derives the POI icon folder from it. init() must run before getIconPath() can return a path, and
 * the icon path stays fixed to the first context given. cleanResourceFolder empties the storage
 * folder recursively but keeps the folder itself.
 */
package de.norviza.android.map

import android.content.Context

import de.norviza.android.debug.ConfigurationsIntegration

import java.io.File

class OetbMapStorage private constructor(context: Context) {
    private val iconPath: String = String.format(
        "%sres%spoi_icons%s",
        getStoragePathForUpdate(context),
        File.separator, File.separator
    )

    companion object {
        private var instance: OetbMapStorage? = null

        fun init(context: Context) {
            if (instance == null) instance =
                OetbMapStorage(context)
        }

        fun getIconPath(): String? {
            // Returns null when init() has not run or the configuration reports missing POIs; the
            // configuration read is asserted non-null with !!.
            return if (instance != null && !ConfigurationsIntegration.readOrDefault(null)!!.isMissingPoi ) instance!!.iconPath else null
        }

        // Each call checks for the folder and creates it, so callers can write into it at once.
        // The returned path always ends with a separator.
        fun getStoragePathForUpdate(context: Context): String {
            // <filesDir>/msmAPI/
            val STORAGE_PATH = String.format(
                "%s%smsmAPI%s",
                context.filesDir.absolutePath, File.separator, File.separator
            )
            val dir = File(STORAGE_PATH)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return STORAGE_PATH
        }

        fun cleanResourceFolder(context: Context) {
            val f = File(getStoragePathForUpdate(context))
            if (f.isDirectory) {
                deleteDirectory(f, false)
            }
        }

        // Works depth-first, deleting children before their parent. The result of each nested
        // delete is ignored, so the return value only reflects deleting dir itself, or true when
        // deleteSelf is false.
        private fun deleteDirectory(dir: File, deleteSelf: Boolean): Boolean {
            if (dir.exists()) {
                // listFiles gives null on an I/O error or when dir is not a directory, and that
                // case counts as nothing to delete.
                val files = dir.listFiles() ?: return true
                for (f in files) {
                    if (f.isDirectory) {
                        deleteDirectory(f, true)
                    } else {
                        f.delete()
                    }
                }
            }
            return if (deleteSelf) dir.delete() else true
        }
    }
}
