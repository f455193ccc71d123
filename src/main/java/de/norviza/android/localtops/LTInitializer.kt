/*
 * An androidx.startup initializer that does its work only when the device has internet. It
 * initializes LocalTopsClient and registers OeLted's crash handlers for the process and the
 * current thread. On the first launches of the installed version, it migrates the stored
 * last-visited list. A legacy list is converted entry by entry, saved under the new key, and then
 * the legacy file is deleted. Otherwise the new list is rewritten without entries lacking data.
 * Any exception during migration is printed and swallowed, so startup continues.
 */
package de.norviza.android.localtops

import android.content.Context
import androidx.startup.Initializer
import de.norviza.android.data.LastVisitedItemList
import de.norviza.android.data.SyntheticEagleAction
import de.norviza.android.tools.DeviceInfo
import de.norviza.android.tools.JsonStorage
import de.cyrilin.app.androidlog.Log

class LTInitializer : Initializer<Any> {
    override fun create(context: Context): Any {
        // Without a connection, nothing runs, including the migration, and a later launch may be
        // past the launch-count window.
        if (DeviceInfo.isInternetConnected(context)) {

            // Init for further usage
            LocalTopsClient.initialize(context)

            // Global unhandled crash handler
            OeLted.instance?.registerCrashHandlerDefault()

            // Main thread crash handler
            OeLted.instance?.registerCrashHandlerForThread(Thread.currentThread());

            val launchCountForInstalledVersion =
                    DeviceInfo.getAppLaunchCountInstalledVersion(context)
            "LTInitializer.create() app launches $launchCountForInstalledVersion".logInfo()

            // Runs only for launch counts 0 or 1 of this version; from 2 on, the stored list is
            // left as it is.
            if (launchCountForInstalledVersion < 2) {
                try {
                    val legacyList = JsonStorage.loadFromJson<LegacyLastVisitedItemList>(context, LegacyLastVisitedItemList::class.java, "LAST_VISITED_ITEMS_LIST")

                    if (legacyList?.list != null && !legacyList.list.isNullOrEmpty()) {
                        "LegacySyntheticEagleAction list found, size: ${legacyList.list!!.size}".logInfo()
                        val convertedList = LastVisitedItemList(null)
                        val resources = context.resources
                        // Walks the legacy entries from last to first, so the last stored entry is
                        // added to the new list first.
                        for (i in legacyList.list!!.indices.reversed()) {
                            val syntheticEagleActionFromLegacy = SyntheticEagleAction(legacyList.list!![i], resources)
                            convertedList.addItem(syntheticEagleActionFromLegacy)
                        }
                        // The new file is saved before the legacy one is deleted. If the save
                        // throws, the legacy file stays for the next eligible launch.
                        JsonStorage.saveToJson(context, convertedList, "LAST_VISITED_ITEMS_LIST_LT_JSON")

                        val deleteResult = JsonStorage.deleteStorageFile(context, "LAST_VISITED_ITEMS_LIST")
                        ("LegacySyntheticEagleAction list delete result: $deleteResult").logInfo()
                    } else {
                        val normalList = JsonStorage.loadFromJson<LastVisitedItemList>(context, LastVisitedItemList::class.java, "LAST_VISITED_ITEMS_LIST_LT_JSON")
                        if (normalList != null) {
                            val newNormalList = LastVisitedItemList(null)
                            // Uses the same last-to-first walk. An item that is not a
                            // SyntheticEagleAction throws on the cast and aborts the rewrite
                            // through the catch below.
                            for (i in normalList.size() - 1 downTo 0) {
                                val item = normalList.getItemAtIndex(i) as SyntheticEagleAction
                                if (item.hasData()) {
                                    newNormalList.addItem(item)
                                }
                            }
                            JsonStorage.saveToJson(context, newNormalList, "LAST_VISITED_ITEMS_LIST_LT_JSON")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The returned object carries nothing; only the side effects matter.
        return Any()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No other initializers must run before this one.
        return emptyList()
    }
}

/**
 * Logs the receiver string at info level under the fixed tag "LTInitializer".
 */
private fun String.logInfo() = Log.info("LTInitializer", this)
