/*
 * Extracts a bundled zip asset into a folder on storage, optionally wiping that folder first, and
 * deletes a set of routing type files before extracting. startDataResourceUpdate runs the
 * extraction on a new thread and passes the boolean result to a listener on that same thread. Each
 * entry's resolved path is checked against the target folder before it is written. A path that
 * falls outside, or any IOException, ends the extraction with false, and files already written
 * stay in place.
 */
package de.norviza.android.map

import android.content.res.AssetManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object SdCardUpdater {
    /**
     * iterates over zip files contents and writes it on sdCard
     *
     * @param assets     The assetsManager
     * @param sDcardPath The Path of folder to extract on
     * @param clearAll   if clearAll is set, the folder is deleted and created again first
     */
    fun doDataResourceUpdate(assets: AssetManager, sDcardPath: String?, clearAll: Boolean): Boolean {
        if (clearAll) {
            //delete path and create
            val f = File(sDcardPath)
            deleteRecursive(f)
            f.mkdirs()
        }
        var targetPath = sDcardPath
        // Paths are joined by plain concatenation, so sDcardPath needs a trailing separator. If a
        // "res/" layout already exists, the deletions and the path check use that subfolder.
        if (File(sDcardPath + "res/data/mapset/data/routing_geocoder").isDirectory()) targetPath = sDcardPath + "res/"
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_fast.txt")
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_slow.txt")
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_pedestrian.txt")
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_womo.txt")
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_caravan.txt")
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_bike.txt")
        FileUtils.deleteFile(targetPath + "data/mapset/data/routing_geocoder/types_truck.txt")

        try {
            // This resolves to the asset name "data_8_3_10.zip".
            val assetStream = assets.open(String.format("data_%s.zip", "8_3_10"))
            val zipIs = ZipInputStream(assetStream)
            var ze: ZipEntry?
            var buffer = ByteArray(1024)
            var count: Int

            while ((zipIs.getNextEntry().also { ze = it }) != null) {
                val entryNameWithoutPath = ze!!.name

                val outFileName = File(targetPath, entryNameWithoutPath)

                try {
                    // An entry that resolves outside targetPath throws here and stops the whole
                    // extraction with false.
                    ensureZipPathSafety(outFileName, targetPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }

                // Output files are written under sDcardPath joined with the entry name, whichever
                // targetPath was chosen above.
                val filename = sDcardPath + ze!!.name
                if (ze!!.isDirectory) {
                    // need to create folder
                    createDirectory(filename)
                } else {
                    // Entries with a size of 0 are skipped. When the size is unknown, ZipEntry
                    // reports -1, so such entries are still extracted.
                    if (ze!!.size != 0L) {
                        // need to create sub folders
                        val fmd = filename.substring(0, filename.lastIndexOf("/"))
                        createDirectory(fmd)
                        val fout = FileOutputStream(filename)
                        val bufferWrite = BufferedOutputStream(fout)
                        // On a ZipInputStream, read returns -1 at the end of the current entry,
                        // not at the end of the whole archive.
                        while ((zipIs.read(buffer).also { count = it }) != -1) {
                            bufferWrite.write(buffer, 0, count)
                        }
                        zipIs.closeEntry()
                        bufferWrite.close()
                        fout.close()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    // Simple Zip Slip Detection
    @Throws(Exception::class)
    fun ensureZipPathSafety(outputFile: File, destinationDirectory: String?) {
        val destDirCanonicalPath: String
        destDirCanonicalPath = File(destinationDirectory).getCanonicalPath()
        val outputFileCanonicalPath = outputFile.canonicalPath
        // Example: with destination /sdcard/app, an entry "../x" resolves to /sdcard/x, which
        // lacks the prefix and throws.
        if (!outputFileCanonicalPath.startsWith(destDirCanonicalPath)) {
            throw Exception(
                String.format(
                    "Found Zip Path Traversal Vulnerability with %s",
                    destDirCanonicalPath
                )
            )
        }
    }

    /**
     * @param pPath Path to create if not exists
     */
    fun createDirectory(pPath: String) {
        val f = File(pPath)
        if (!f.exists()) f.mkdirs()
    }

    fun deleteRecursive(fileOrDirectory: File) {
        // listFiles can return null, for example on an I/O error; the empty array then makes this
        // a no-op for children.
        if (fileOrDirectory.isDirectory()) for (child: File in fileOrDirectory.listFiles() ?: emptyArray()) deleteRecursive(
            child
        )
        fileOrDirectory.delete()
    }

    /**
     * waits for the extraction but run in thread to not block gui
     */
    fun startDataResourceUpdate(
        am: AssetManager,
        targetDir: String, clearAll: Boolean,
        finishedListener: IOnDataExtracted
    ) {
        val r = Runnable {
            val success = doDataResourceUpdate(am, targetDir, clearAll)
            finishedListener.onDataExtractionFinished(success)
        }
        // Each call starts its own thread, so the listener runs off the UI thread, and overlapping
        // calls can extract into the same folder at the same time.
        val t = Thread(r)
        t.start()
    }

    fun interface IOnDataExtracted {
        fun onDataExtractionFinished(success: Boolean)
    }
}
