/*
 * Collects HTTP traffic counters per grouped URL in memory and, when enabled, appends per-request
 * CSV rows and writes a summary CSV. getStrippedUrl reduces each URL to a grouping key, and the
 * log methods add to that key's entry in map and to total while holding the one-permit semaphore.
 * With file logging on, mapUrls keeps an entry per full URL from logRequestStart until logRequest
 * fails or logConnectionClosed runs; either one writes the entry's row and removes it. A separate
 * mutex guards two rolling ten-entry windows of outcomes and read delays. All state is static and
 * shared by every caller.
 */
package de.velravik.android.api;

import android.net.TrafficStats;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class HttpStatisticsManager
{
    /**
     * Counters keyed by stripped URL; getList and exportSummary read them and reset clears them.
     */
    private static HashMap<String, HttpStatistics> map = new HashMap<String, HttpStatistics>();
    /**
     * Keyed by the full, unstripped URL and filled only while file logging is on; each entry holds
     * one request's counters until its row is written and it is removed.
     */
    private static HashMap<String, HttpStatistics> mapUrls = new HashMap<String, HttpStatistics>();
    /**
     * One permit, so it acts as a lock around map, mapUrls, total and openConnectionCnt; every
     * acquire needs a release on each return path, as in the early returns of logRequest and
     * logConnectionClosed.
     */
    private static Semaphore available = new Semaphore(1);
    private static boolean loggingEnabled = false;
    /**
     * Stays -1 until setLogging(true); exportSummary subtracts it from the current time.
     */
    private static long loggingStartedTime = -1;
    private static HttpStatistics total = new de.velravik.android.api.HttpStatistics("TOTAL");
    private static String filename;
    private static boolean fileLoggingEnabled = false;
    /**
     * Incremented by logRequest whether or not logging is on.
     */
    private static int connectionCnt = 0;
    private static long appStatsStart = 0;
    private static long lastAppStats = 0;
    /**
     * Set at each request start and close; logRequestStart compares it against a 200 ms gap to
     * decide whether to charge connection setup bytes.
     */
    private static long lastConnectionTimestamp = 0;
    /**
     * Changes only while file logging is on: it rises at each request start and falls at each
     * close or failed request, never below zero.
     */
    private static int openConnectionCnt = 0;
    /**
     * Counts every length passed to logBytes, including calls made while logging is off.
     */
    private static long downloadedBytes = 0;

    /**
     * Both lists are capped at ten entries by dropping the oldest, and they are guarded by mutex,
     * not by the semaphore.
     */
    private static ArrayList<Boolean> successfulConnectionCnt = new ArrayList<Boolean>();
    private static ArrayList<Long> lastReadDelayList = new ArrayList<Long>();
    private static Object mutex = new Object();

    /**
     * Turning logging on restarts the start time used by exportSummary; turning it off leaves the
     * old value.
     */
    public static void setLogging(boolean on)
    {
        loggingEnabled = on;
        if(loggingEnabled)
        {
            loggingStartedTime = System.currentTimeMillis();
        }
    }

    public static void setFileLogging(boolean on)
    {
        setFileLogging(ApiHelper.Instance().getUserDataPath(), on);
    }

    /**
     * Calling with the flag already in that state returns at once, so a running log file is not
     * replaced. Enabling creates <userDataPath>/logs/http_<timestamp>.csv. If creation fails, the
     * error is only printed and filename stays set.
     */
    public static void setFileLogging(String userDataPath, boolean on)
    {
        if (fileLoggingEnabled == on)
            return;

        fileLoggingEnabled = on;

        if(fileLoggingEnabled)
        {
            // The pattern separates time fields with underscores, so the file name contains no
            // colons.
            String date = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
            String path = userDataPath + "/logs/";
            File f = new File(path);
            f.mkdirs();
            filename = path + "http_" + date +  ".csv";
            try
            {
                f = new File(filename);
                f.createNewFile();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static long getDownloadedBytes()
    {
        return downloadedBytes;
    }

    /**
     * Returns -1 until five delays are recorded; otherwise returns the mean of the up to ten most
     * recent delays given to logConnectionReadDelay. Example: delays 100, 200, 300, 400 and 500
     * give 300.
     */
    public static double getConnectionAvgReadDelay()
    {
        synchronized (mutex)
        {
            int size = lastReadDelayList.size();
            if (lastReadDelayList.size() < 5)
                return -1;

            double avg = 0;
            for (int i = 0; i < size; i++)
            {
                avg += lastReadDelayList.get(i);
            }

            avg /= size;
            Log.d("HttpStatisticsManager", "getConnectionAvgReadDelay " + avg);
            return avg;
        }
    }

    /**
     * Returns the share of successful outcomes among the last up to ten logRequest calls, or -1
     * when fewer than five are recorded. Example: 7 true out of 10 gives 0.7.
     */
    public static double getConnectionQuality()
    {
        synchronized (mutex)
        {
            int size = successfulConnectionCnt.size();
            if (successfulConnectionCnt.size() < 5)
                return -1;

            double avg = 0;
            for (int i = 0; i < size; i++)
            {
                if (successfulConnectionCnt.get(i))
                    avg += 1;
            }

            double result = avg / size;

            Log.d("HttpStatisticsManager", "getConnectionQuality " + result + " goodCnt " + avg + " size " + size);

            return result;
        }
    }

    /**
     * After this, both getConnectionQuality and getConnectionAvgReadDelay return -1 until five new
     * samples arrive.
     */
    public static void resetConnectionLists()
    {
        synchronized (mutex)
        {
            if (successfulConnectionCnt != null)
                successfulConnectionCnt.clear();

            if (lastReadDelayList != null)
                lastReadDelayList.clear();
        }
    }

    public static int getConnectionCnt()
    {
        return connectionCnt;
    }

    public static long getLoggingStartedTime()
    {
        return loggingStartedTime;
    }

    private static String getStrippedUrl(String str)
    {
        String result = str;

        int cmdPos = str.indexOf("CMD=");
        int keyPos = str.indexOf("&KEY=");
        int msnPos = str.indexOf("_msn");
        int poiPos = str.indexOf("PoiData");
        int projectPos = str.indexOf("&PROJECTNAME=");
        int separatorPos = str.indexOf("?");

        if(separatorPos > 0)
            result = str.substring(0, separatorPos);

        // Only the text from "&KEY=" up to the next underscore after it (or the end of the URL) is
        // kept, so the key part ends where that underscore starts.
        if (keyPos > 0 && msnPos > 0)
        {
            int realKeyPos = str.indexOf("_", keyPos + 1);
            if (realKeyPos == -1)
                realKeyPos = str.length();
            result = result + str.substring(keyPos, realKeyPos);
        }
        else if (projectPos > 0)
        {
            // The project fragment runs to the next '&' and is appended straight after the path,
            // with no '?'.
            int endPos = str.indexOf("&", projectPos + 1);
            if (endPos == -1)
                endPos = str.length();
            result = result + str.substring(projectPos, endPos);
        }
        else if (cmdPos > 0)
        {
            int endPos = str.indexOf("&", cmdPos + 1);

            if (endPos == -1)
                result = result + "?" + str.substring(cmdPos);
            else
                result = result + "?" + str.substring(cmdPos, endPos);
        }
        else if (poiPos > 0)
        {
            // Keeps the text from "type" up to the next '&' or the end of the URL.
            int start = str.indexOf("type", poiPos + 1);
            // If "type" is absent, start is -1 and the end search begins at 0, but the start check
            // below skips appending.
            int end = str.indexOf("&", start + 1);
            if (end == -1)
                end = str.length();
            if (start != -1)
                result = result + "?" + str.substring(start, end);
        }

        // This test looks at the whole URL, query included.
        if (str.indexOf(".iwc.att") > 0)
            result += "#ATT";

        return result;
    }

    public static void logBytes(String str, int len)
    {
        // This runs before the guards, so the count grows even when logging is off or the URL is
        // null.
        downloadedBytes += len;

        if(!loggingEnabled)
            return;

        if(str == null)
            return;

        if(len <= 0)
            return;

        String strippedUrl = getStrippedUrl(str);

        available.acquireUninterruptibly();

        HttpStatistics stats = map.get(strippedUrl);
        if(stats == null)
        {
            // A key seen for the first time gets a new entry, which the put below stores.
            stats = new HttpStatistics(strippedUrl);
        }

        stats.dataCounter += len;
        total.dataCounter += len;

        map.put(strippedUrl, stats);

        // A full-URL entry exists only between its request start and its close or failure; bytes
        // arriving outside that window are left out of the file rows.
        if(fileLoggingEnabled)
        {
            stats = mapUrls.get(str);
            if(stats != null)
            {
                stats.dataCounter += len;
            }
        }

        available.release();
    }

    /**
     * Follows the same flow as logBytes but adds to header lengths and leaves downloadedBytes
     * alone.
     */
    public static void logHeaderBytes(String str, int len)
    {
        if(!loggingEnabled)
            return;

        if(str == null)
            return;

        if(len <= 0)
            return;

        String strippedUrl = getStrippedUrl(str);
        available.acquireUninterruptibly();

        HttpStatistics stats = map.get(strippedUrl);
        if(stats == null)
        {
            stats = new HttpStatistics(strippedUrl);
        }
        stats.headerLen += len;
        total.headerLen += len;

        map.put(strippedUrl, stats);

        if(fileLoggingEnabled)
        {
            stats = mapUrls.get(str);
            if(stats != null)
            {
                stats.headerLen += len;
            }
        }

        available.release();
    }

    /**
     * Runs from logRequestStart while the semaphore is held. It adds the fixed connection cost to
     * total only, never to a URL entry, and writes a "TCP SYN FIN" row when file logging is on.
     */
    private static void logConnectionSync(boolean tls)
    {
        Log.d("HttpStatisticsManager", "logConnectionSync");

        // estimated bytes for opening and closing a connection, more with TLS
        int amount;
        if(tls)
        {
            amount = 1280;
        }
        else
        {
            amount = 398;
        }

        total.tcpCounterConnection += amount;
        // In this row the amount sits in the fourth column, where per-request rows hold data
        // bytes, and 0 sits in the URL-length column.
        logToFile("TCP SYN FIN", true, amount, 0);
    }

    /**
     * Records the close time even when file logging is off, so a request starting within 200 ms
     * does not add setup bytes. With file logging on, it writes the request's row and drops its
     * entry; a URL with no entry releases the permit and returns.
     */
    public static void logConnectionClosed(String str)
    {
        if(!loggingEnabled)
            return;

        if(str == null)
            return;

        lastConnectionTimestamp = System.currentTimeMillis();

        Log.d("HttpStatisticsManager", "logConnectionClosed " + str);
        Log.d("HttpStatisticsManager", "appstats " + (getAppDataStats() - appStatsStart));
        if(!fileLoggingEnabled)
            return;

        available.acquireUninterruptibly();

        HttpStatistics stats = mapUrls.get(str);
        if(stats == null)
        {
            available.release();
            return;
        }

        if (openConnectionCnt > 0)
        {
            --openConnectionCnt;
        }
        Log.d("HttpStatisticsManager", "openConnectionCnt closed " + openConnectionCnt);

        //add data to file
        logToFile(str, stats);

        mapUrls.remove(str);
        available.release();
    }

    /**
     * The 200 ms test must read lastConnectionTimestamp before it is overwritten. Example: with no
     * open connections, a start at t=1000 after a close at t=900 has a gap of 100 and adds no
     * setup bytes; a start at t=1300 has a gap of 400 and does.
     */
    public static void logRequestStart(String requestUrl)
    {
        if(!loggingEnabled)
            return;

        if(requestUrl == null)
            return;

        Log.d("HttpStatisticsManager", "logRequestStart " + requestUrl);

        String strippedUrl = getStrippedUrl(requestUrl);
        available.acquireUninterruptibly();

        if ((System.currentTimeMillis() - lastConnectionTimestamp) > 200 && openConnectionCnt == 0)
            logConnectionSync(requestUrl.startsWith("https"));

        lastConnectionTimestamp = System.currentTimeMillis();

        HttpStatistics stats = map.get(strippedUrl);
        if(stats == null)
        {
            stats = new HttpStatistics(strippedUrl);
        }

        stats.requestCounter++;
        total.requestCounter++;

        // Adds a fixed amount per request start to the grouped entry and to total.
        stats.tcpCounter += 108;
        total.tcpCounter += 108;

        map.put(strippedUrl, stats);

        if(fileLoggingEnabled) //store stats for one request
        {
            openConnectionCnt++;
            Log.d("HttpStatisticsManager", "openConnectionCnt start " + openConnectionCnt);
            // A repeated start for the same full URL reuses its entry, so its tcpCounter keeps
            // growing while openConnectionCnt still rises on each call.
            stats = mapUrls.get(requestUrl);
            if (stats == null)
            {
                stats = new HttpStatistics(requestUrl);
                mapUrls.put(requestUrl, stats);
            }
            stats.tcpCounter += 108;
        }

        available.release();
    }

    public static void logRequest(String str, boolean bOk)
    {
        synchronized (mutex)
        {
            // The counter and outcome window are updated before the logging check, so quality
            // tracking works even with logging off.
            connectionCnt ++;
            successfulConnectionCnt.add(bOk);
            if (successfulConnectionCnt.size() > 10)
                successfulConnectionCnt.remove(0);
        }

        if(!loggingEnabled)
            return;

        if(str == null)
            return;

        Log.d("HttpStatisticsManager", "logRequest " + bOk + " " + str);

        String strippedUrl = getStrippedUrl(str);

        available.acquireUninterruptibly();

        HttpStatistics stats = map.get(strippedUrl);
        // A stripped URL with no entry (no earlier start or byte count) releases the permit and
        // counts nothing further.
        if(stats == null)
        {
            available.release();
            return;
        }

        if(bOk)
        {
            stats.successfulRequestCounter++;
            total.successfulRequestCounter++;

            stats.tcpCounter += 108;
            total.tcpCounter += 108;
        }

        // URL length is added on every call, whether the request succeeded or failed.
        stats.urlLen += str.length();
        total.urlLen += str.length();

        if(fileLoggingEnabled)
        {
            stats = mapUrls.get(str);

            if(stats != null)
            {
                // A full-URL entry describes a single request, so these values are set, not added.
                stats.urlLen = str.length();
                if(	bOk )
                {
                    stats.successfulRequestCounter = 1;
                    stats.tcpCounter += 108;
                }
            }

            // A failed request writes its row and is removed here; a later logConnectionClosed for
            // the same URL then finds no entry and returns.
            if(!bOk)
            {
                //add data to file
                if(stats != null)
                    logToFile(str, stats);

                mapUrls.remove(str);
                if(openConnectionCnt > 0)
                    --openConnectionCnt;
            }
        }

        available.release();
    }

    /**
     * Appends one semicolon-separated row: time, URL, ok/failed, data bytes, URL length, header
     * bytes, TCP counter, read delay, and the app's UID traffic since the previous row. Both
     * overloads share lastAppStats, so each delta covers traffic since whichever row came before.
     * The file is opened and closed for every row, and an I/O error is printed and the row is
     * lost.
     */
    private static void logToFile(String str, HttpStatistics stats)
    {
        if(!fileLoggingEnabled)
            return;

        Log.d("HttpStatisticsManager", "logToFile " + str);

        Calendar now = Calendar.getInstance();
        // Hours, minutes, seconds and milliseconds, e.g. 14:05:09.123.
        String timeString = String.format("%tH:%tM:%tS.%tL", now,now,now,now);
        String data = "";

        long appStats = getAppDataStats();

        long delta = appStats - lastAppStats;
        lastAppStats = appStats;
        data = String.format("%s;%s;%s;%d;%d;%d;%d;%d;%d", timeString, str, stats.successfulRequestCounter > 0 ? "ok" : "failed",
                stats.dataCounter, stats.urlLen, stats.headerLen, stats.tcpCounter,
                stats.connectionReadDelay, delta);

        FileWriter writer = null;
        try
        {
            writer = new FileWriter(filename, true);
            writer.append(data + "\n");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a row for an event that has no per-request entry; the header, TCP and delay columns
     * stay empty.
     */
    private static void logToFile(String str, boolean ok, int tcp, long time)
    {
        if(!fileLoggingEnabled)
            return;

        Log.d("HttpStatisticsManager", "logToFile " + str);

        Calendar now = Calendar.getInstance();
        String timeString = String.format("%tH:%tM:%tS.%tL", now,now,now,now);
        String data = "";

        long appStats = getAppDataStats();

        long delta = appStats - lastAppStats;
        lastAppStats = appStats;
        data = String.format("%s;%s;%s;%d;%d;;;;%d", timeString, str, ok ? "ok" : "failed",
                tcp, time, delta);


        FileWriter writer = null;
        try
        {
            writer = new FileWriter(filename, true);
            writer.append(data + "\n");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The delay enters the rolling window even when logging is off. The grouped entry adds it to
     * its running total, while the full-URL entry replaces its value, matching its one-request
     * scope.
     */
    public static void logConnectionReadDelay(String str, long delay)
    {
        synchronized (mutex)
        {
            lastReadDelayList.add(delay);

            if (lastReadDelayList.size() > 10)
                lastReadDelayList.remove(0);
        }

        if(!loggingEnabled)
            return;

        if(str == null)
            return;

        String strippedUrl = getStrippedUrl(str);

        available.acquireUninterruptibly();

        HttpStatistics stats = map.get(strippedUrl);
        if(stats == null)
        {
            stats = new HttpStatistics(strippedUrl);
        }
        stats.connectionReadDelay += delay;
        total.connectionReadDelay += delay;

        map.put(strippedUrl, stats);

        if(fileLoggingEnabled)
        {
            stats = mapUrls.get(str);

            if(stats != null)
            {
                stats.connectionReadDelay = delay;
            }
        }

        available.release();
    }

    /**
     * Turns both logging flags off, so setLogging must be called again afterwards, and a later
     * setFileLogging(true) starts a new file. It rebases the app traffic baseline but leaves the
     * delay window, connectionCnt and downloadedBytes untouched.
     */
    public static void reset()
    {
        available.acquireUninterruptibly();

        map.clear();
        mapUrls.clear();
        synchronized (mutex)
        {
            successfulConnectionCnt.clear();
        }
        total = new de.velravik.android.api.HttpStatistics("TOTAL");
        loggingEnabled = false;
        fileLoggingEnabled = false;
        loggingStartedTime = -1;
        appStatsStart = getAppDataStats();
        lastAppStats = appStatsStart;

        lastConnectionTimestamp = 0;
        openConnectionCnt = 0;

        available.release();
    }

    /**
     * Copies the grouped entries into a new list with total as the last element; the entry objects
     * themselves are shared with the live map.
     */
    public static List<HttpStatistics> getList()
    {
        available.acquireUninterruptibly();

        List<HttpStatistics> ret = new ArrayList<HttpStatistics>(map.values());

        ret.add(total);

        available.release();

        return ret;
    }

    /**
     * Writes a new http_summary_<timestamp>_<minutes>.csv with one row per grouped entry plus
     * TOTAL, then the elapsed seconds and the app traffic since the last reset. The file is only
     * written while logging is on.
     */
    public static void exportSummary()
    {
        if(!loggingEnabled)
            return;

        FileWriter writer = null;
        try
        {
            // Integer division truncates, so 150 seconds of logging gives 2.
            long durationMinutes = ( System.currentTimeMillis() - getLoggingStartedTime() ) / 60000;
            List<HttpStatistics> list = new ArrayList<HttpStatistics>(getList());
            String date = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
            String path = ApiHelper.Instance().getUserDataPath() + "/logs/";
            File f = new File(path);
            f.mkdirs();
            String filename = path + "http_summary_" + date +  "_" + durationMinutes + ".csv";

            f = new File(filename);
            f.createNewFile();


            writer = new FileWriter(filename, true);
            writer.append("URL;successfulRequests;Requests;DataBytes;HeaderBytes;UrlBytes;TcpCounter;TcpCounterConnection;DelayMs\n");
            for(HttpStatistics iter : list)
            {
                int succRequests = iter.successfulRequestCounter;
                int delay = 0;

                if(succRequests > 0)
                {
                    // This gives the mean read delay per successful request, e.g. 900 ms over 3
                    // successes gives 300; it stays 0 with no successes.
                    delay = (int)(iter.connectionReadDelay / succRequests);
                }

                String data = String.format("%s;%d;%d;%d;%d;%d;%d;%d;%d", iter.url, succRequests,
                        iter.requestCounter, iter.dataCounter, iter.headerLen, iter.urlLen, iter.tcpCounter,
                        iter.tcpCounterConnection, delay);
                writer.append(data + "\n");
            }

            String time = String.format("Time;%d\n", (System.currentTimeMillis() - loggingStartedTime) / 1000);
            writer.append(time);
            String appStats = String.format("App Stats;%d\n", getAppDataStats() - appStatsStart);
            writer.append(appStats);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(writer != null)
            {
                try
                {
                    writer.flush();
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the bytes received plus the bytes sent by this app's UID, as reported by
     * TrafficStats.
     */
    public static long getAppDataStats()
    {
        int uid = android.os.Process.myUid();
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
    }

    /**
     * Gives the traffic since the last reset, or since the process started counting if reset never
     * ran.
     */
    public static long getAppDataStatsStart()
    {
        return getAppDataStats() - appStatsStart;
    }

}
