/*
 * Downloads files on a background thread, writing each URL to the path at the same index and
 * skipping paths that already exist. One success flag per index is collected, and the file at a
 * path is deleted when its download fails. When all are done, the listener, if any, gets the
 * original path list and the flags on the main thread. The two lists must be parallel, with at
 * least as many paths as URLs.
 */
package de.norviza.android.reviews;

import android.os.AsyncTask;

import de.norviza.android.tools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AsyncFileDownloadAndSave extends
        AsyncTask<Void, Void, Void> {

    /**
     * Receives the paths and per-index success flags; a path that already existed counts as a
     * success.
     */
    public interface ImageDownloadAndSavedListener {
        public void onFileDownloadComplete(List<String> filePaths, List<Boolean> subSuccessList);
    }
    private List<String> urls;
    private List<String> paths;
    private List<Boolean> successes;
    private ImageDownloadAndSavedListener listener;

    public AsyncFileDownloadAndSave(List<String> fileURLs,
                                    List<String> filePaths, ImageDownloadAndSavedListener pListener) {
        this.urls = fileURLs;
        this.paths = filePaths;
        // Only the capacity is set here. Entries are added in index order, one per URL, so add(i,
        // ...) lands at the end of the list.
        successes = new ArrayList<>(this.urls.size());
        listener = pListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < urls.size(); i++) {
            String path= paths.get(i);
            boolean fileExists = new File(path).exists();
            if(fileExists){
                successes.add(i, true);
            } else {

                String url= urls.get(i);

                URL fileUrl;
                InputStream input = null;

                FileOutputStream output = null;
                try {

                    fileUrl = new URL(url);

                    File destFile = new File(path);
                    destFile.getParentFile().mkdirs();
                    // The output file is created before the connection is opened, so a failed
                    // connection leaves an empty file that the finally block deletes.
                    output = new FileOutputStream(path);

                    byte[] buff = new byte[4096];
                    input = fileUrl.openStream();
                    try {
                        int read = 0;
                        // read returns -1 at end of stream; a 0-byte read writes nothing and loops
                        // again.
                        while ((read = input.read(buff, 0, buff.length)) >= 0) {
                            output.write(buff, 0, read);
                        }
                        successes.add(i, true);
                        Log.d("Download", String.format("Finished downloading %s -> %s", url, path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        successes.add(i, false);
                        Log.d("Download", String.format("Failed downloading %s -> %s", url, path));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    successes.add(i, false);
                    Log.d("Download", String.format("Failed downloading %s -> %s", url, path));
                } finally {
                    if (output != null) {
                        try {
                            output.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Deletion happens after close so a partial or empty file from a failed
                        // index is removed.
                        if (!successes.get(i)) new File(path).delete();
                    }

                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d("Download", "File exists: " + new File(path).exists());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Runs on the main thread after the loop; without a listener the results are dropped.
        if(listener != null){
            listener.onFileDownloadComplete(paths, successes);
        }
    }
}
