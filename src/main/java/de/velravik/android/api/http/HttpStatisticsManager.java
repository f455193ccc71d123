/*
 * Collects HTTP traffic statistics from HttpClient in static state. One map, keyed by a shortened
 * URL, adds up bytes, requests, successes and read delay per group and into a running total. When
 * file logging is on, a second map keyed by the full URL follows each request until it closes or
 * fails, then appends one CSV line to the log file. Every update is skipped while logging is off,
 * and a single semaphore guards both maps and the total. exportSummary writes the grouped counters
 * to a separate summary CSV.
 */
package de.velravik.android.api.http;

import android.text.format.DateFormat;

import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.internal.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class HttpStatisticsManager {
    /**
     * Grouped counters keyed by getStrippedUrl, so requests that differ only in other query
     * parameters share one entry.
     */
    private static HashMap<String, HttpStatistics> map = new HashMap<String, HttpStatistics>();
    /**
     * Per-request entries keyed by the full URL, created by logRequestStart and removed once that
     * request's line is written; two open requests to the same URL share one entry.
     */
    private static HashMap<String, HttpStatistics> mapUrls = new HashMap<String, HttpStatistics>();
    /**
     * One permit acts as a mutex over both maps and the total; an interrupt does not end the
     * wait for the permit.
     */
    private static Semaphore available = new Semaphore(1);
    private static boolean loggingEnabled;
    private static boolean fileLoggingEnabled;
    /**
     * -1 until setLogging(true) is called; exportSummary uses it to put the elapsed minutes into
     * the file name.
     */
    private static long loggingStartedTime = -1;
    /**
     * Holds the file most recently created by setFileLogging or exportSummary; logToFile appends
     * to whichever of the two was set last.
     */
    private static String filename = null;
    private static HttpStatistics total = new HttpStatistics("TOTAL");

    // Set Logging on/off
    public static void setLogging(final boolean log) {
        // Turning logging off keeps the collected counters, and each switch to on restarts the
        // clock.
        loggingEnabled = log;
        if (loggingEnabled) {
            loggingStartedTime = System.currentTimeMillis();
        }
    }

    public static void setFileLogging(final boolean log) {
        fileLoggingEnabled = log;
        if (fileLoggingEnabled) {
            // The timestamp gives each call its own file, named http_<date>_<time>.csv under the
            // user data path; createNewFile leaves an existing file untouched.
            final String datePostfix = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
            String name = ApiHelper.getUserDataPath() + "/";
            name += "http_" + datePostfix + ".csv";
            filename = name;
            final File aFile = new File(name);
            //noinspection ErrorNotRethrown
            try {
                //noinspection ResultOfMethodCallIgnored
                aFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long getLoggingStartedTime() {
        return loggingStartedTime;
    }

    private static String getStrippedUrl(final String url) {
        @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantMathCall"})
        String key = "&KEY=";
        @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantMathCall"})
        String msn = "_msn";
        @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantMathCall"})
        String project = "&PROJECTNAME=";
        @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantMathCall"})
        String param = "?";
        int size = 0;
        int msnPos = 0;
        int projectPos = 0;
        int posParam = 0;

        String name = url;

        // The loop body runs only once; it exists so that a key match can break past the project
        // step.
        while (true) {
            posParam = url.indexOf(param);
            // Checking for a position greater than 0 means a URL with no "?" keeps its full text
            // as the base.
            if (posParam > 0) {
                name = url.substring(0, posParam);
            }
            if (key != null && msn != null) {
                int keyPos = url.indexOf(key);
                msnPos = url.indexOf(msn);

                if (keyPos > 0 && msnPos > 0) {
                    // Takes from "&KEY=" up to the next underscore or the end of the URL; e.g.
                    // "...&KEY=abc_msn" adds "&KEY=abc".
                    int keyEnd = url.indexOf("_", keyPos + 1);
                    if (keyEnd == -1) {
                        keyEnd = url.length();
                    }
                    String subProperty = url.substring(keyPos, keyEnd);
                    name += subProperty;
                    break;
                }
            }
            if (project != null) {
                projectPos = url.indexOf(project);
                if (projectPos > 0) {
                    size = url.indexOf("&", projectPos + 1);
                    if (size == -1) {
                        size = url.length();
                    }
                    String subProperty = url.substring(projectPos, size);
                    name += subProperty;
                }
            }
            break;
        }
        //att
        int attPos = url.indexOf(".iwc.att");
        if (attPos > 0) {
            name += "#ATT";
        }
        return name;
    }

    /**
     * Zero or negative counts, such as end of stream or read errors, are ignored before the lock
     * is taken.
     */
    public static void logBytes(final String url, final int bytes) {
        if (!loggingEnabled) {
            return;
        }

        if (url == null) {
            return;
        }

        if (bytes <= 0) {
            return;
        }

        final String name = getStrippedUrl(url);

        available.acquireUninterruptibly();

        // The group is created here when missing, so bytes are counted even for a URL whose
        // request start was never logged.
        HttpStatistics hs = map.get(name);
        if (hs == null) {
            hs = new HttpStatistics(name);
        }
        hs.dataCounter += bytes;
        total.dataCounter += bytes;
        map.put(name, hs);
        if (fileLoggingEnabled) {
            HttpStatistics hsLog = mapUrls.get(url);
            // Per-request bytes add up only for requests that were started while file logging was
            // on.
            if (hsLog != null) {
                hsLog.dataCounter += bytes;
            }
        }

        available.release();
    }

    /**
     * Writes the single CSV line for a request when its connection closes; the request is marked
     * "ok" only if logRequest had flagged it as successful.
     */
    public static void logConnectionClosed(final String url) {
        if (!loggingEnabled) {
            return;
        }

        if (url == null) {
            return;
        }

        Log.d("HttpStatisticsManager", "logConnectionClosed " + url);

        if (!fileLoggingEnabled) {
            return;
        }

        available.acquireUninterruptibly();


        HttpStatistics hs = mapUrls.get(url);
        // The permit is released before this early return; otherwise the single permit would stay
        // taken and every later caller would block.
        if (hs == null) {
            available.release();
            return;
        }

        logToFile(url,
                hs.successfulRequestCounter == 1,
                hs.dataCounter,
                hs.connectionReadDelay);

        // Removing the entry means a second close for the same URL writes nothing more.
        mapUrls.remove(url);

        available.release();
    }

    /**
     * Counts a started request for its group and for the total; with file logging on, it also
     * opens the per-request entry that the later calls fill in.
     */
    public static void logRequestStart(final String url) {
        if (!loggingEnabled) {
            return;
        }

        if (url == null) {
            return;
        }

        Log.d("HttpStatisticsManager", "logRequestStart " + url);

        final String name = getStrippedUrl(url);

        available.acquireUninterruptibly();

        HttpStatistics hs = map.get(name);
        if (hs == null) {
            hs = new HttpStatistics(name);
        }
        hs.requestCounter++;
        total.requestCounter++;
        map.put(name, hs);

        if (fileLoggingEnabled) {
            HttpStatistics hsLog = mapUrls.get(url);
            if (hsLog == null) {
                hsLog = new HttpStatistics(url);
                mapUrls.put(url, hsLog);
            }
        }

        available.release();
    }

    /**
     * Successes are counted only for groups that already exist. With file logging on, a failure
     * writes a "failed" line with -1 traffic and delay and drops the entry, so a later close
     * writes nothing further for it.
     */
    public static void logRequest(final String url, final boolean isSuccessful) {
        if (!loggingEnabled) {
            return;
        }

        if (url == null) {
            return;
        }

        Log.d("HttpStatisticsManager", "logRequest " + url);

        final String name = getStrippedUrl(url);

        available.acquireUninterruptibly();

        HttpStatistics hs = map.get(name);
        if (hs == null) {
            available.release();
            return;
        }
        if (isSuccessful) {
            hs.successfulRequestCounter++;
            total.successfulRequestCounter++;
        }

        if (fileLoggingEnabled) {
            HttpStatistics hsLog = mapUrls.get(url);
            if (!isSuccessful) {
                logToFile(url, false, -1, -1);
                mapUrls.remove(url);
            } else {
                if (hsLog != null) {
                    hsLog.successfulRequestCounter = 1;
                }
            }
        }

        available.release();
    }

    private static void logToFile(String url, boolean success, int traffic, long delay) {
        if (!fileLoggingEnabled) {
            return;
        }

        Log.d("HttpStatisticsManager", "logToFile " + url);

        final Calendar calDate = Calendar.getInstance();
        String timestamp = String.format("%tH:%tM:%tS.%tL",
                calDate,
                calDate,
                calDate,
                calDate);

        final String logEntry = String.format("%s;%s;%s;%d;%d",
                timestamp,
                url,
                ((success) ? "ok" : "failed"),
                traffic,
                delay);

        FileWriter fw = null;
        try {
            fw = new FileWriter(filename, true);
            fw.append(logEntry + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Group and total delays are summed so that exportSummary can average them per success, while
     * the per-request entry keeps only this request's value.
     */
    public static void logConnectionReadDelay(final String url, final long delay) {
        if (!loggingEnabled) {
            return;
        }

        if (url == null) {
            return;
        }

        final String name = getStrippedUrl(url);

        available.acquireUninterruptibly();

        HttpStatistics hs = map.get(name);
        if (hs == null) {
            hs = new HttpStatistics(name);
        }
        hs.connectionReadDelay += delay;
        total.connectionReadDelay += delay;
        map.put(name, hs);

        if (fileLoggingEnabled) {
            HttpStatistics hsLog = mapUrls.get(url);
            if (hsLog != null) {
                hsLog.connectionReadDelay = delay;
            }
        }

        available.release();
    }

    /**
     * Logging is switched off as well, so nothing is counted again until setLogging(true) is
     * called; filename is left as it was.
     */
    public static void reset() {
        available.acquireUninterruptibly();

        map.clear();
        mapUrls.clear();
        total = new HttpStatistics("TOTAL");
        loggingEnabled = false;
        fileLoggingEnabled = false;
        loggingStartedTime = -1;

        available.release();
    }

    /**
     * The list itself is new, but it holds the same objects the manager keeps updating, with the
     * total always added last.
     */
    public static List<HttpStatistics> getList() {
        List<HttpStatistics> l;

        available.acquireUninterruptibly();

        l = new ArrayList<HttpStatistics>(map.values());

        l.add(total);

        available.release();

        return l;
    }

    public static void exportSummary() {

        final long timeMinutes = (System.currentTimeMillis() - getLoggingStartedTime()) / 60000;
        final List<HttpStatistics> httpStats = new ArrayList<HttpStatistics>(getList());
        final String datePostfix = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
        String name = ApiHelper.getUserDataPath() + "/";
        name += "http_summary_" + datePostfix + "_" + timeMinutes + ".csv";
        // Replaces filename, so later per-request lines from logToFile also go to this summary
        // file.
        filename = name;

        final File aFile = new File(name);
        //noinspection ErrorNotRethrown
        try {
            //noinspection ResultOfMethodCallIgnored
            aFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileWriter fw = null;
        try {
            fw = new FileWriter(filename, true);
            // Writes one row per group plus the TOTAL row, in the form
            // url;successes;requests;bytes;average delay.
            for (HttpStatistics hs : httpStats) {
                // Averages delay per successful request; for example, 900 ms summed over 3
                // successes gives 300, and a group with no successes prints 0 instead of dividing
                // by zero.
                int delay = (hs.successfulRequestCounter > 0)
                        ? (int) (hs.connectionReadDelay / hs.successfulRequestCounter)
                        : 0;
                String csvEntry = String.format("%s;%d;%d;%d;%d",
                        hs.url,
                        hs.successfulRequestCounter,
                        hs.requestCounter,
                        hs.dataCounter,
                        delay);
                fw.append(csvEntry + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
