/*
 * Manages the on-device folders for map data under the app's files directory: a resource folder
 * containing one folder named after MAP_BUILD. CopyAssetsTask fills that folder in the background.
 * It copies a zip asset into the resource folder, extracts it into the build folder, removes the
 * zip again and reports an InitError to its listener. Any failure wipes the resource folder so
 * that the next run starts from scratch. getMapFileStoragePath also wipes the folder whenever the
 * current build folder is missing, which removes folders left by other builds.
 */
package de.norviza.android.map.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import de.norviza.android.application.AppInitializer;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.Log;
import de.norviza.android.tools.StringFormatTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MapStorage {

    public static final String MAP_BUILD = "76230_201805_zip";
    public static final String MAP_RESOURCE_FOLDER = "msmAPI";

    /**
     * Creates the files directory if it is missing. Returns "" when Context gives no directory.
     */
    private static String getStoragePath(Context context) {
        File directory = context.getFilesDir();
        if (directory == null) {
            return "";
        }
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    public static String getMapFileStoragePath(Context context) {
        // For example, a files directory of /x/files gives /x/files/msmAPI/76230_201805_zip.
        String path =  getMapStorageFolder(context) + "/" + MAP_BUILD;
        File directory = new File(path);
        if(!directory.isDirectory()) {
            cleanResourceFolder(context); // delete old map folders
            directory.mkdirs();
        }
        return path;
    }

    private static String getMapStorageFolder(Context context) {
        return new File(getStoragePath( context ) + "/" + MAP_RESOURCE_FOLDER).toString();
    }

    /**
     * Passing false keeps the resource folder itself and deletes everything inside it.
     */
    public static void cleanResourceFolder(Context c) {
        File resourceDirectory = new File(getMapStorageFolder(c));
        if(resourceDirectory.isDirectory())
            deleteDirectory(resourceDirectory, false);
    }

    /**
     * Deletes recursively, depth first. The results of deleting child entries are ignored; only
     * the final delete of path decides the return value, and that happens only when deleteSelf is
     * true.
     */
    private static boolean deleteDirectory(File path, boolean deleteSelf) {
        if(path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for(File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file, true);
                }
                else {
                    file.delete();
                }
            }
        }
        return (deleteSelf) ? path.delete() : true;
    }

    public static class CopyAssetsTask extends AsyncTask<Object, Object, Object> {

        private Context context;
        private String archiveName;
        /**
         * Starts as UNKNOWN and is set by copyAssets on the background thread. AsyncTask runs
         * onPostExecute after doInBackground has finished, so the listener sees the final value.
         */
        private AppInitializer.InitError error = AppInitializer.InitError.UNKNOWN;
        private SimpleListener<AppInitializer.InitError> listener;
        private String destinationName = MAP_BUILD; // Destination Folder on the device

        public CopyAssetsTask( Context context, String fileWithin, SimpleListener<AppInitializer.InitError> listener ) {
            this.context = context;
            this.archiveName = fileWithin;
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(listener != null)
                listener.onReturnData(error);
        }

        @Override
        protected Object doInBackground(Object... params) {
            copyAssets(context, archiveName);
            return null;
        }

        @SuppressLint("NewApi")
        public void executeThreadPool() {
            // Uses the shared thread pool instead of AsyncTask's default serial executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[])null);
        }

        /**
         * Data counts as present only when all four subfolders exist, so a partly extracted tree
         * leads to a fresh copy.
         */
        private boolean mapDataExist() {
            String path = getMapStorageFolder(context);
            File mapPath = new File(path, destinationName);
            File data = new File(mapPath.getPath(), "data");
            File res = new File(mapPath.getPath(), "res");
            File user = new File(mapPath.getPath(), "user");
            File temp = new File(mapPath.getPath(), "temp");

            return mapPath.isDirectory() && data.isDirectory() && res.isDirectory() && user.isDirectory() && temp.isDirectory();
        }

        /**
         * Order matters: the resource folder is wiped before the copy so that old builds cannot
         * remain beside the new one. The zip is written into the resource folder itself, not into
         * the build folder.
         */
        private void copyAssets(Context context, String fileWithin) {
            String path = getMapStorageFolder(context);
            if (!StringFormatTool.hasText(path)) {
                error = AppInitializer.InitError.EXTERNAL_PATH;
                Log.e("MapStorage", "CopyAssets: path is empty: " + path);
                return;
            }

            // Returns OK at once and skips the copy when the data is already complete.
            if(mapDataExist()) {
                error = AppInitializer.InitError.OK;
                return;
            }

            cleanResourceFolder(context);

            File directory = new File(path);
            if (!directory.isDirectory()) {
                directory.mkdirs();
            }

            AssetManager assetManager = context.getAssets();

            File file = null;
            try {
                InputStream input = assetManager.open(fileWithin);
                file = new File(path, fileWithin);
                OutputStream output = new FileOutputStream(file);
                copyFile(input, output);
                input.close();
                output.flush();
                output.close();
            } catch (IOException e) {
                // Every IOException, including a missing asset, is reported as NO_SPACE. The
                // cleanup also removes the partly written zip, so nothing further is deleted on
                // this path.
                error = AppInitializer.InitError.NO_SPACE;
                cleanResourceFolder(context);
                e.printStackTrace();
                Log.e("MapStorage", "CopyAssets: Failed to copy asset file: " + fileWithin, e);
                return;
            }

            try {
                // An entry that fails to write stops extraction and is handled like an exception.
                if (!extractArchive(new File(path, fileWithin), new File(path, destinationName))) {
                    throw new IOException("Archive extraction incomplete");
                }
                // The POI scale factor is rewritten only on devices that DeviceInfo does not
                // report as tablets, and only after a complete extraction.
                if(!DeviceInfo.isTablet(context)) {
                    PoiHelper.rewritePoiScaleFactor(context);
                }

                error = AppInitializer.InitError.OK;
            } catch (Exception e) {
                error = AppInitializer.InitError.NO_SPACE;
                cleanResourceFolder(context);

                Log.e("MapStorage", "CopyAssets: Failed to extract asset file: " + fileWithin);
                e.printStackTrace();
            }

            // The temporary zip is removed after both a successful and a failed extraction.
            if (file != null) {
                file.delete();
            }
        }

        private void copyFile(InputStream in, OutputStream out) throws IOException {
            // Copies in 1 KB chunks until read reports end of stream with -1.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }

        /**
         * Returns false when an entry fails to write, and stops at that entry. Errors from opening
         * or closing the zip propagate to the caller. mkdir creates only the last level, so the
         * parent folder must already exist, which copyAssets ensures.
         */
        public boolean extractArchive(File inputZip, File unzipDestinationDirectory) throws Exception {
            int size;
            int BUFFER_SIZE = 16 * 1024;
            if (!unzipDestinationDirectory.isDirectory()) {
                unzipDestinationDirectory.mkdir();
            }

            ZipFile zipFile;
            // Open the Zip file
            zipFile = new ZipFile(inputZip);
            Enumeration<?> enumeration = zipFile.entries();
            byte[] buffer = new byte[BUFFER_SIZE];
            // stays true only if every entry was extracted
            boolean complete = true;
            ZipEntry zipEntry = null;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();

                String name = zipEntry.getName();
                // Creates the parent folders before the file is written, because entries do not
                // always come after their folders.
                File tempDir = buildDirectoryHierarchyFor(name, unzipDestinationDirectory);
                if (!tempDir.isDirectory()) {
                    tempDir.mkdirs();
                }

                if (!zipEntry.isDirectory()) {
                    File currentFile = new File(unzipDestinationDirectory, name);
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(
                                currentFile));
                        bis = new BufferedInputStream(
                                zipFile.getInputStream(zipEntry));
                        while ((size = bis.read(buffer)) > 0) {
                            bos.write(buffer, 0, size);
                        }
                        bos.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                        complete = false;
                    } finally {
                        if (bos != null)
                            bos.close();
                        if (bis != null)
                            bis.close();
                    }
                    if (!complete) {
                        break;
                    }
                }
            }
            zipFile.close();
            return complete;
        }

        private File buildDirectoryHierarchyFor(String entryName, File destDirectory) {
            // Keeps everything up to and including the last slash. For example, "data/maps/a.bin"
            // becomes "data/maps/", while a name with no slash gives "" and so resolves to
            // destDirectory itself.
            String subPath = entryName.substring(0, entryName.lastIndexOf('/') + 1);
            return new File(destDirectory, subPath);
        }
    }
}
