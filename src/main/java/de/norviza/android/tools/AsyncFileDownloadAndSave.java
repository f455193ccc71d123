/*
 * Downloads each URL to the file path at the same index on a background thread and reports a
 * per-index success list back on the UI thread. The constructor pairs the two lists by index,
 * doInBackground fills successes in that same order, and onPostExecute hands the paths and results
 * to the listener. A path that already exists is not downloaded again. paths must have at least as
 * many entries as urls.
 */
package de.norviza.android.tools;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AsyncFileDownloadAndSave extends AsyncTask<Void, Void, Void> {

    public interface ImageDownloadAndSavedListener {
        void onFileDownloadComplete(List<String> filePath, List<Boolean> isSuccesful);
    }

    private List<String> urls;
    private List<String> paths;
    private ImageDownloadAndSavedListener listener;
    private List<Boolean> successes;

    public AsyncFileDownloadAndSave(ArrayList<String> urls, ArrayList<String> paths, ImageDownloadAndSavedListener listener) {
        this.urls = urls;
        this.paths = paths;
        // The size is only a capacity hint, so the list starts empty. The loop adds entries in
        // index order, which keeps index i equal to the list size when add(i, ...) runs.
        successes = new ArrayList<>(this.urls.size());
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0 ; i < this.urls.size() ; i++){
            String path = paths.get(i);
            File pictureFile = new File(path);
            if (pictureFile.exists()) {
                // An existing file counts as a success without checking its contents or its URL.
                successes.add(i, true);
                continue;
            }
            String url = urls.get(i);
            // The result starts as false and only flips to true after the whole stream has been
            // copied, so any exception leaves it false.
            successes.add(i, false);
            FileOutputStream out = null;
            InputStream inputStream = null;
            try {
                URL urlconnection = new URL(url);
                int len = 0;
                new File(path).getParentFile().mkdirs();
                out = new FileOutputStream(path);
                inputStream = urlconnection.openStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream. Any non-negative count is written as it is.
                while ((len = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                    out.write(buffer, 0, len);
                }
                successes.set(i, true);
                Log.d("Download", String.format("Finished downloading %s -> %s", url, path));
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("Download", String.format("Failed downloading %s -> %s", url, path));
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A failed attempt deletes its partial file. Otherwise the exists check above
                    // would report it as a success on the next run. This only runs when the output
                    // stream was opened.
                    if (!successes.get(i)) new File(path).delete();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This runs on the UI thread, after every index has been attempted.
        if (listener != null)
            listener.onFileDownloadComplete(paths, successes);
    }
}
