/*
 * Downloads each URL to the file at the same index, on a background thread. It then reports on the
 * main thread, through onPostExecute, which files are present. A file that already exists counts
 * as done without a download. Otherwise the file's parent directories are created, the URL is
 * copied into the file, and a partly written file is deleted on failure. Precondition: paths has
 * at least as many entries as urls.
 */
package de.norviza.android.libraries.utilities;

import android.os.AsyncTask;

import de.cyrilin.app.androidlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AsyncFileDownloadAndSave extends AsyncTask<Void, Void, Void> {
    public final List<String> urls, paths;
    /**
     * Index i matches urls and paths at index i. add(i, ...) appends, since the list has exactly i
     * entries when index i is handled.
     */
    public final List<Boolean> successes;
    public final ImageDownloadAndSavedListener listener;

    public interface ImageDownloadAndSavedListener {
        void onFileDownloadComplete(List<String> paths, List<Boolean> successes);
    }

    public AsyncFileDownloadAndSave(ArrayList<String> urls, ArrayList<String> paths, ImageDownloadAndSavedListener listener) {
        this.urls = urls;
        this.paths = paths;
        this.successes = new ArrayList<>(urls.size());
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        for (int i = 0, l = urls.size(); i < l; i++) {
            String filePath = paths.get(i);
            // Only existence is checked; the file's content is not compared with the URL.
            if (new File(filePath).exists()) successes.add(i, true);
            else {
                String url = urls.get(i);
                // Stays false unless the whole copy finishes and the set below runs.
                successes.add(i, false);

                FileOutputStream out = null;
                InputStream in = null;
                try {
                    URL toDownload = new URL(url);
                    new File(filePath).getParentFile().mkdirs();
                    out = new FileOutputStream(filePath);
                    in = toDownload.openStream();

                    byte[] buffer = new byte[4096];
                    int len;
                    // read returns -1 at the end; a zero-length read just writes nothing.
                    while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
                        out.write(buffer, 0, len);
                    }
                    successes.set(i, true);
                    Log.debug("Download", "Finished downloading {} -> {}", url, filePath);
                } catch (Exception ex) {
                    Log.error("Download", "Failed downloading {} -> {}", ex, url, filePath);
                } finally {
                    if (out != null) {
                        // Flush and each close have their own try, so a failing one does not skip
                        // the rest or the cleanup.
                        try {
                            out.flush();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            out.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Example: a connection drops mid-copy, success stays false, and the
                        // partly written file is removed.
                        if (!successes.get(i)) new File(filePath).delete();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        super.onPostExecute(v);
        // The listener is optional; it gets the same paths and successes lists this task filled.
        if (listener != null) listener.onFileDownloadComplete(paths, successes);
    }
}
