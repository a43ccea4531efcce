/*
 * Keeps an ordered key list and a key-to-bitmap map that change together, and every change ends in
 * publish, which pushes the bitmaps in key order to photoList. Keys may repeat, and the order
 * lives only in keys. The map exists only after initCache or the first addPhoto; until then both
 * bitmap lists are empty.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The photos of the ad, in order. Each photo is kept under a key, the path or content URI of its
 * image, together with its scaled-down bitmap; the full-size image is read again from the key for
 * the upload. photoList emits the bitmaps after each change.
 */
class PhotoListModel {

    companion object {
        /**
         * The order has nine image slots (image0..image8).
         */
        const val MAX_PHOTOS = 9
    }

    /**
     * Insertion order is the photo order; addPhoto neither rejects duplicates nor checks
     * MAX_PHOTOS, since hasMaxSizeReached is that check.
     */
    private val keys: MutableList<String> = mutableListOf()
    private var cache: MutableMap<String, Bitmap>? = null
    private val photoListData = MutableLiveData<List<Bitmap>>(emptyList())

    val photoList: LiveData<List<Bitmap>>
        get() = photoListData

    /**
     * The current bitmaps, read directly rather than observed.
     */
    val currentPhotoList: List<Bitmap>
        get() = keys.mapNotNull { cache?.get(it) }

    val allKeys: List<String>
        get() = keys.toList()

    /**
     * Creates the bitmap store once; photos already added (for instance before the activity was
     * recreated) are kept.
     */
    fun initCache() {
        if (cache == null) {
            cache = mutableMapOf()
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the keys.
     */
    fun getImageKey(index: Int): String = keys[index]

    /**
     * Decodes the image under key at full size: a content URI through the activity's content
     * resolver, otherwise a file path. Null when it cannot be read.
     */
    fun getOriginalBitmap(key: String, activity: Activity): Bitmap? {
        val uri = Uri.parse(key)
        // A plain path like /sdcard/a.jpg parses with no scheme and is decoded as a file, while a
        // content URI has the scheme content.
        return if (uri.scheme == null) {
            BitmapFactory.decodeFile(key)
        } else {
            // use closes the stream once decoding is done.
            activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
    }

    fun addPhoto(path: String, bitmap: Bitmap) {
        initCache()
        keys.add(path)
        // initCache just above makes the non-null assertion hold.
        cache!![path] = bitmap
        publish()
    }

    fun addPhoto(uri: Uri, bitmap: Bitmap) {
        addPhoto(uri.toString(), bitmap)
    }

    /**
     * Swaps two photos; positions outside the list (such as RecyclerView.NO_POSITION) are ignored.
     */
    fun swapKeys(sourcePosition: Int, targetPosition: Int) {
        if (sourcePosition !in keys.indices || targetPosition !in keys.indices) {
            return
        }
        // For example, keys [a, b, c] swapped at 0 and 2 become [c, b, a], and publish emits the
        // bitmaps in that order.
        java.util.Collections.swap(keys, sourcePosition, targetPosition)
        publish()
    }

    fun deleteItem(index: Int) {
        val key = keys.removeAt(index)
        // The same image may have been added twice; its bitmap stays while a key still uses it.
        if (!keys.contains(key)) {
            cache?.remove(key)
        }
        publish()
    }

    fun hasMaxSizeReached(): Boolean = keys.size >= MAX_PHOTOS

    private fun publish() {
        // LiveData.setValue must run on the main thread, so every method that changes the photos
        // must be called there.
        photoListData.value = currentPhotoList
    }
}
