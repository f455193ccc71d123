/*
 * Holds videos and images as one indexed sequence, videos first and images after, and rearranges
 * it for a scrolling gallery. The constructor fills only images and sets type from the
 * collections, getItemAtIndex and insertAt translate one index into either list, and
 * prepareForScrollGallery uses them with insertFirst and addLast to add wrap-around copies at both
 * ends.
 */
package de.norviza.android.data

import de.mellalor.oetb_search.results.support.Image
import de.mellalor.oetb_search.results.support.xml_objects.ImageCollection
import de.mellalor.oetb_search.results.support.xml_objects.Video
import de.mellalor.oetb_search.service.IMediaItem
import java.io.Serializable

class MediaCollection(list: List<ImageCollection>?) : Serializable {

    private val listVideos: MutableList<Video> = ArrayList()
    private val listImages: MutableList<Image> = ArrayList()
    var type = Type.OWNER
    var isPrepared = false
        private set

    fun clear() {
        listVideos.clear()
        listImages.clear()
    }

    val totalCount: Int
        get() = imagesCount + videosCount

    val videosCount: Int
        get() = listVideos.size

    fun addVideo(video: Video) {
        listVideos.add(video)
    }

    val imagesCount: Int
        get() = listImages.size

    fun addImages(list: List<Image>?) {
        list?.let {
            listImages.addAll(it)
        }
    }

    fun insertFirst(m: IMediaItem?) {
        when (m) {
            is Image -> {
                listImages.add(0, m)
            }
            is Video -> {
                listVideos.add(0, m)
            }
            else -> Unit
        }
    }

    /**
     * A Video is stored as a new Image carrying only its URLs, so it lands at the end of the image
     * list.
     */
    fun addLast(m: IMediaItem?) {
        if (m is Image) {
            listImages.add(m)
        } else if (m is Video) {
            listImages.add(Image().apply {
                set_user(null)
                set_text(null)
                set_date(null)
                smallURL = m.smallURL
                largeURL = m.largeURL
            })
        }
    }

    /**
     * Indices below videosCount target the videos and m must be a Video, otherwise an Image; an
     * index equal to the total is rejected, so this cannot append.
     */
    fun insertAt(m: IMediaItem, index: Int) {
        val pictures = videosCount
        val total = pictures + imagesCount
        if (index < 0 || index >= total) {
            throw IndexOutOfBoundsException("position either too big or >0")
        }
        if (index < pictures) {
            listVideos.add(index, m as Video)
        } else {
            listImages.add(index - pictures, m as Image)
        }
    }

    fun getItemAtIndex(index: Int): IMediaItem? {
        val pictures = videosCount
        val total = pictures + imagesCount
        if (index < 0 || index >= total) return null else {
            return if (index < pictures) listVideos[index] else listImages[index - pictures]
        }
    }

    /**
     * Each call inserts again, and isPrepared is set for every type, UNKNOWN included. Third-party
     * images A, B, C become blank, A, B, C, blank, A; owner images A, B, C become C, A, B, C, A.
     */
    fun prepareForScrollGallery() {
        if (type === Type.THIRDPARTY) {
            // insert an empty item at index 0
            if (getItemAtIndex(0) is Video) {
                insertAt(Video(), 0)
            } else if (getItemAtIndex(0) is Image) {
                insertAt(Image(), 0)
            }
            // copy second item to end
            addLast(getItemAtIndex(1))

            // insert emptyItem before last item
            val index = totalCount - 1
            if (getItemAtIndex(index) is Video) {
                insertAt(Video(), index)
            } else if (getItemAtIndex(index) is Image) {
                insertAt(Image(), index)
            }

        } else if (type === Type.OWNER) {
            if (videosCount == 0) {
                // insert a copy of the last item at the front
                insertFirst(getItemAtIndex(totalCount - 1))

            } else {
                // With videos present a new Video takes the last image's URLs, since it must sit
                // in the video part at the front.
                val video = Video()
                if (imagesCount > 0) {
                    val image: IMediaItem? = getItemAtIndex(totalCount - 1)
                    if (image is Image) {
                        video.largeURL = image.largeURL
                        video.smallURL = image.smallURL
                    }
                    insertFirst(video)
                } else {
                    insertFirst(getItemAtIndex(totalCount - 1))
                }
            }
            // copy second item to end
            addLast(getItemAtIndex(1))
        }
        isPrepared = true
    }

    enum class Type {
        OWNER, THIRDPARTY, UNKNOWN
    }

    companion object {
        private const val serialVersionUID = -6460862490122255318L
    }

    /**
     * Must stay after the property initializers, which run in order, so the lists exist; the last
     * collection's type wins and an empty or null list keeps OWNER.
     */
    init {
        if (!list.isNullOrEmpty()) {
            for (collection in list) {
                addImages(collection.get_images())
                type = when (collection.get_type()) {
                    ImageCollection.Type.GALLERY -> Type.OWNER
                    ImageCollection.Type.THIRDPARTY -> Type.THIRDPARTY
                    else -> Type.UNKNOWN
                }
            }
        }
    }
}
