/*
 * Keeps two lists as JSON files in the app's private files directory: recently visited hit items
 * and pending photo upload jobs. Each public list method loads the whole list, changes it and
 * writes it back, under the JsonStorage monitor. The upload methods also keep the default shared
 * preference "pending_uploads_exist" in line with whether jobs are stored. Every read and write
 * goes through one Gson configuration. That configuration stores each HitItemBase with its
 * concrete class name so it can be rebuilt later, and leaves out HitListBase objects when writing.
 */
package de.norviza.android.tools

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import de.norviza.android.data.LastVisitedItemList
import de.norviza.android.data.SyntheticEagleAction
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.data.UploadJob
import de.norviza.android.golocal.data.UploadJobList
import de.cyrilin.app.androidlog.Log

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

object JsonStorage {
    /**
     * File names passed to openFileOutput and openFileInput; each file holds one complete
     * serialized list.
     */
    private const val LAST_VISITED_ITEMS_LIST_LT_JSON = "LAST_VISITED_ITEMS_LIST_LT_JSON"
    private const val PENDING_PHOTO_UPLOADS = "PendingPhotoUploads"

    @JvmStatic
    @Synchronized
    fun addLastVisitedHitItemToStorage(context: Context, item: SyntheticEagleAction?) {
        // A missing or unparsable file loads as null, so a fresh empty list is started and the
        // next save replaces that file with one holding only the new item.
        var storageList: LastVisitedItemList? =
            loadFromJson(
                context,
                LastVisitedItemList::class.java,
                LAST_VISITED_ITEMS_LIST_LT_JSON
            )
        if (storageList == null) {
            storageList = LastVisitedItemList(null)
        }
        // A null item throws NullPointerException here, before any write, so the stored file is
        // left as it was.
        storageList.addItem(item!!)
        saveToJson(context, storageList, LAST_VISITED_ITEMS_LIST_LT_JSON)
    }

    @Synchronized
    fun getLastVisitedHitItemsListFromStorage(context: Context): LastVisitedItemList? {
        // Returns null, not an empty list, when the file is absent or cannot be parsed.
        return loadFromJson(
                context,
                LastVisitedItemList::class.java,
                LAST_VISITED_ITEMS_LIST_LT_JSON
            )
    }

    @Synchronized
    fun removeLastVisitedHitItemFromStorage(context: Context, position: Int) {
        val storageList: LastVisitedItemList? =
            loadFromJson(
                context,
                LastVisitedItemList::class.java,
                LAST_VISITED_ITEMS_LIST_LT_JSON
            )
        // Without a stored list there is nothing to remove, and no file is created.
        if (storageList == null) {
            return
        }
        // Position refers to the stored order, as returned by
        // getLastVisitedHitItemsListFromStorage; the whole list is then written back.
        storageList.removeItem(position)
        saveToJson(context, storageList, LAST_VISITED_ITEMS_LIST_LT_JSON)
    }

    @Synchronized
    fun clearLastVisitedHitItemsList(context: Context) {
        // Writes an empty list rather than deleting the file, so later loads return an empty list
        // instead of null.
        val list = LastVisitedItemList(null)
        saveToJson(context, list, LAST_VISITED_ITEMS_LIST_LT_JSON)
    }

    @JvmStatic
    @Synchronized
    fun addOrUpdateUploadJobToStorage(context: Context, job: UploadJob?): Boolean {
        //Set shared preference to indicate that there are
        //pending uploads.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Same load-modify-save cycle as the visited list; a missing or unreadable file starts a
        // new UploadJobList.
        var jobList: UploadJobList? = loadFromJson(
            context,
            UploadJobList::class.java, PENDING_PHOTO_UPLOADS
        )
        if (jobList == null) {
            jobList = UploadJobList()
        }
        jobList.addUploadJob(job!!)
        // The flag is set only once the job is written; a failed save leaves it as it was and is
        // reported to the caller.
        val saved = saveToJson(context, jobList, PENDING_PHOTO_UPLOADS)
        if (saved) {
            sharedPreferences.edit().putBoolean("pending_uploads_exist", true)
                .apply()
        }
        return saved
    }

    @JvmStatic
    @Synchronized
    fun clearUploadJobList(context: Context) {
        saveToJson(context, UploadJobList(), PENDING_PHOTO_UPLOADS)
    }

    @JvmStatic
    @Synchronized
    fun getUploadJobList(context: Context): UploadJobList? {
        return loadFromJson(
            context,
            UploadJobList::class.java, PENDING_PHOTO_UPLOADS
        )
    }

    @JvmStatic
    @Synchronized
    fun removeUploadJob(context: Context, position: Int) {
        // Stays 0 when no list could be loaded, so the flag below is cleared in that case as well.
        var jobCount = 0
        val jobList: UploadJobList? = loadFromJson(
            context,
            UploadJobList::class.java, PENDING_PHOTO_UPLOADS
        )
        if (jobList != null) {
            jobList.removeUploadJob(position)
            jobCount = jobList.size()
            saveToJson(context, jobList, PENDING_PHOTO_UPLOADS)
        }
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The flag follows the remaining count: a list of one job with position 0 removed has size
        // 0 and stores false.
        sharedPreferences.edit().putBoolean(
            "pending_uploads_exist",
            jobCount > 0
        ).apply()
    }

    @JvmStatic
    fun saveToJson(context: Context, `object`: Any?, filename: String?): Boolean {
        // Serialization runs before the try block, so an exception thrown by Gson leaves the
        // method instead of being turned into false.
        val jsonObject: String = gson.toJson(`object`)
        try {
            // MODE_PRIVATE truncates the file, so each save replaces the whole list; errors are
            // printed and reported to the caller as false.
            val outputStream: FileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
            outputStream.write(jsonObject.toByteArray(Charsets.UTF_8))
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun deleteStorageFile(context: Context, filename: String): Boolean {
        var deleted = false
        // Builds the same path that openFileOutput writes to, inside the app's files directory.
        val file = File(context.filesDir.absolutePath + "/" + filename)
        if (file.exists()) {
            try {
                // Returns false when the file does not exist, when delete() reports failure, or
                // when it throws.
                deleted = file.delete()
            } catch (e: Exception) {
                Log.debug("JsonStorage", "delete failed for file {}", filename)
            }
        }
        return deleted
    }

    @JvmStatic
    fun <T> loadFromJson(context: Context, classOfT: Type?, filename: String?): T? {
        // On a read error this text stays as initialised and is still handed to Gson below.
        var jsonObject: String = ""
        try {
            val inputStream: FileInputStream = context.openFileInput(filename)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var receiveString: String? = ""
            val stringBuilder = StringBuilder()
            // use closes the whole reader chain; lines are joined without separators, which suits
            // the single-line output of a Gson built without pretty printing.
            bufferedReader.use { reader ->
                while (reader.readLine().also { receiveString = it } != null) {
                    stringBuilder.append(receiveString)
                }
            }
            jsonObject = stringBuilder.toString()
        } catch (e: FileNotFoundException) {
            Log.warn("JsonStorage", "File not found: {}", filename)
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Only JsonParseException is caught here, and it leaves the result null, which callers
        // treat like a missing file.
        var t: T? = null
        try {
            t = gson.fromJson(jsonObject, classOfT)
        } catch (e: JsonParseException) {
            Log.warn("JsonStorage", "Failed to load file from: {}", filename)
        }
        return t
    }

    val gson: Gson
        get() {
            return gsonBuilder.create()
        }

    @JvmField
    val ignoreHitlist: ExclusionStrategy = object : ExclusionStrategy {
        override fun shouldSkipField(field: FieldAttributes): Boolean {
            return false
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            // Registered as a serialization-only strategy, so this applies when writing and not
            // when reading.
            val b = HitListBase::class.java.isAssignableFrom(clazz)
            if (b) {
                println("ignoring $clazz")
            }
            return b
        }
    }

    //setup gson compatibility to different object classes
    @JvmField
    val gsonBuilder: GsonBuilder = GsonBuilder()
        .registerTypeAdapter(
            HitItemBase::class.java,
            HitItemInterfaceAdapter.instance
        )
        .addSerializationExclusionStrategy(ignoreHitlist)

    /**
     * Registered for the exact type HitItemBase. Fields declared as HitItemBase are written as
     * {"type": concrete class name, "data": object} and read back through that class name.
     */
    class HitItemInterfaceAdapter private constructor() : JsonSerializer<HitItemBase<*, *, *>>,
        JsonDeserializer<HitItemBase<*, *, *>> {
        @Throws(JsonParseException::class)
        override fun deserialize(
            el: JsonElement,
            type: Type,
            ctx: JsonDeserializationContext
        ): HitItemBase<*, *, *> {
            val wrapper = el as JsonObject
            // A wrapper without "type" or "data" raises JsonParseException, which loadFromJson
            // turns into a null result.
            val typeString: JsonElement = get(wrapper, "type")
            // Resolves the class stored by serialize; a name that no longer exists fails with
            // JsonParseException.
            val clazz = typeForName(typeString)
            return ctx.deserialize<HitItemBase<*, *, *>>(get(wrapper, "data"), clazz)
        }

        override fun serialize(
            item: HitItemBase<*, *, *>,
            type: Type,
            ctx: JsonSerializationContext
        ): JsonElement {
            val wrapper = JsonObject()
            // The fully qualified runtime class name is stored, so renaming or moving a subclass
            // makes existing files unreadable.
            wrapper.addProperty("type", item.javaClass.name)
            // The context serializes by the item's runtime class, so a concrete subclass is
            // written field by field rather than through this wrapper again.
            wrapper.add("data", ctx.serialize(item))
            return wrapper
        }

        fun typeForName(typeElem: JsonElement): Type {
            try {
                return Class.forName(typeElem.asString)
            } catch (e: ClassNotFoundException) {
                throw JsonParseException(e)
            }
        }

        @Throws(JsonParseException::class)
        operator fun get(wrapper: JsonObject, memberName: String): JsonElement {
            val elem = wrapper.get(memberName)
            if (elem == null) throw JsonParseException("no '$memberName' member found in what was expected to be an interface wrapper")
            return elem
        }

        companion object {
            /**
             * The constructor is private, so this single shared instance is the one registered
             * with the builder.
             */
            val instance: HitItemInterfaceAdapter = HitItemInterfaceAdapter()
        }
    }

}
