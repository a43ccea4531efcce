/*
 * Runs the flow for creating an advertisement. It loads market info, checks a print quota kept in
 * shared preferences, and puts either the form or the quota screen into the container. After that,
 * the NavigationController callbacks swap the screens. It also takes photos from the camera or the
 * gallery, turns camera shots upright, and hands a downscaled bitmap with its path or URI to
 * model.photoListModel. The camera path depends on call order: createTempImageFile must set
 * currentPhotoPath before the camera returns, because the result callback reads it back.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProviders
import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.api.model.menu.MarketInfoResponse
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.AdvertisementFormFragment
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.AdvertisementPreviewFragment
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.quota.QuotaFragment
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_error.UploadErrorFragment
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_ok.UploadOkFragment
import de.dorderia.nwzkompakt.presentation.util.ActivityExtension
import de.dorderia.nwzkompakt.presentation.util.addTo
import de.dorderia.nwzkompakt.presentation.util.subscribeBy
import de.dorderia.nwzkompakt.util.DateUtils
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min

class AdvertisementActivity : AppCompatActivity(), NavigationController {
    private lateinit var model: AdvertisementViewModel
    private lateinit var compositeSubscription: CompositeSubscription
    /**
     * Each createTempImageFile call overwrites this field, so after a camera result is handled it
     * names the rotated copy and no longer the file the camera wrote. The field is not saved in
     * instance state, so reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentPhotoPath: String

    /**
     * The launcher is registered while the activity is being constructed, which the Activity
     * Result API requires before the STARTED state. Any result code other than RESULT_OK, such as
     * a cancel, is ignored.
     */
    private val resultLauncherCamera =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    Timber.i("onActivityResult: OK")
                    // At this point currentPhotoPath still names the file passed as EXTRA_OUTPUT,
                    // as long as no other temp file was created in between. If the field is
                    // uninitialised or the file cannot be read, the exception is caught below and
                    // shown as a toast.
                    handleResultImage(currentPhotoPath)
                } catch (e: Exception) {
                    Timber.e(e)
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

    private val resultLauncherGallery =
        registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                try {
                    // A result without an Intent or without a URI throws NullPointerException
                    // here, which the catch turns into a toast.
                    handleResultImage(data!!.data!!)
                } catch (e: Exception) {
                    Timber.e(e)
                    Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_advertisement)

        // The view model is scoped to this activity and survives configuration changes, but
        // initCache still runs on every onCreate.
        model = ViewModelProviders.of(this).get(AdvertisementViewModel::class.java)
        model.photoListModel.initCache()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            // The toolbar's up arrow is hidden. button_back goes through onBackPressed instead,
            // which first pops back-stack entries such as the preview or the error screen.
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        }
        findViewById<View>(R.id.button_back).setOnClickListener(View.OnClickListener { onBackPressed() })

        compositeSubscription = CompositeSubscription()

        // After a recreation the fragment manager has restored the shown screens.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            loadInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the subscriptions stops a pending market-info load, so handleMarketInfo never
        // adds a fragment to a destroyed activity.
        compositeSubscription.clear()
    }

    fun loadInfo() {
        val threadingModule: ThreadingModule = App.getComponent().getThreadingModule()

        // The load runs on the IO scheduler, and the result arrives on the main thread because
        // handleMarketInfo touches fragments. Every onNext adds a fragment. On error only a toast
        // appears and the container stays empty.
        val subscription: Subscription = App.getComponent().getDataModule().menuAndLocalAreaUseCase.marketInfo
            .subscribeOn(threadingModule.getIoScheduler())
            .observeOn(threadingModule.getMainScheduler())
            .subscribeBy(
                onError = {
                    Timber.e("Cannot load Market Info")
                    Toast.makeText(this, "Da hat etwas nicht geklappt", Toast.LENGTH_LONG).show()
                },
                onNext = { response: MarketInfoResponse -> handleMarketInfo(response) }
            )
        subscription.addTo(compositeSubscription)
    }

    private fun handleMarketInfo(res: MarketInfoResponse) {
        Timber.i("------------- MarketInfoResponse -------------------------------------------------------------------")
        Timber.i(res.toString())
        model.marketInfo = res

        val prefs = App.getComponent().getDataModule().sharedPreferencesRepository

        val numberOfPrintsInInterval = prefs.getSyncInteger("advertisement_number_of_prints_used")
        Timber.i("numberOfPrintsInInterval: %s", numberOfPrintsInInterval)

        // Example: with klaz.ads = 3, a count of 2 used prints shows the form. A count of 3 falls
        // through to the interval check.
        if (numberOfPrintsInInterval < res.klaz.ads) {
            ActivityExtension.addFragment(
                this, R.id.container, AdvertisementFormFragment.newInstance(),
            )
        } else {

            val timestampFirstPrint: Long =
                prefs.getLongSynchronously("nwz_advertisement_timestamp_first_print_used")
            // All values are in seconds. Example: first print at 1000, now 5000, interval 3600
            // gives 4000 > 3600, so the counter resets to 0 and the form opens. A difference
            // exactly equal to the interval still shows the quota screen. Only the counter is
            // reset, not the stored timestamp.
            val timeSinceFirstPrint: Long = DateUtils.getSystemTimeSec() - timestampFirstPrint
            val printIntervalInSec: Long = res.klaz.interval

            if (timeSinceFirstPrint > printIntervalInSec) {
                // print period expired - reset quota
                prefs.putIntegerSynchronously("advertisement_number_of_prints_used", 0)
                ActivityExtension.addFragment(
                    this, R.id.container, AdvertisementFormFragment.newInstance(),
                )
            } else {
                ActivityExtension.addFragment(
                    this, R.id.container, QuotaFragment.newInstance(),
                )
            }
        }
    }

    override fun navigateToPreview(effect: AdvertisementFormEffect.NavigateToPreview) {
        // The preview goes onto the back stack, so back returns to the form.
        ActivityExtension.addFragmentWithBackstack(
            this, R.id.container, AdvertisementPreviewFragment.newInstance(
                effect,
            )
        )
    }

    /**
     * Replaces the quota screen with an online-only form: the quota is reached, so printing is off.
     */
    override fun navigateQuotaToForm() {
        ActivityExtension.replaceFragment(
            this, R.id.container, AdvertisementFormFragment.newInstance(isQuotaReached = true),
        )
    }

    override fun navigateToUploadOk() {
        ActivityExtension.replaceFragment(
            this, R.id.container, UploadOkFragment.newInstance(),
        )
    }

    /**
     * Kept on the back stack so back returns to the previous screen. The success screen
     * (navigateToUploadOk) replaces it without one.
     */
    override fun navigateToUploadError() {
        ActivityExtension.replaceFragmentWithBackstack(
            this, R.id.container, UploadErrorFragment.newInstance(),
        )
    }

    @Throws(IOException::class)
    private fun createTempImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(Date())
        // If external storage is unavailable this throws. Both callers catch it: no camera is
        // launched, or no photo is added.
        val storageDir: File = getExternalFilesDir(null)!!
        val image: File = File.createTempFile(
            "JPEG_${timeStamp}_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        currentPhotoPath = image.getAbsolutePath()
        Timber.i("currentPhotoPath: $currentPhotoPath")

        return image
    }

    fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.resolveActivity(getPackageManager())
        // Create the File where the photo should go
        val photoFile: File? = try {
            createTempImageFile()
        } catch (ex: Exception) {
            // Error occurred while creating the File
            Timber.e(ex)
            null
        }
        // Continue only if the File was successfully created
        photoFile?.also {
            // The authority must match the FileProvider declared in the manifest. The camera app
            // writes the full-size image through this content URI into the temp file.
            val photoURI: Uri = FileProvider.getUriForFile(
                this,
                "de.dorderia.nwzkompakt.fileprovider",
                it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            resultLauncherCamera.launch(takePictureIntent)
        }
    }

    fun dispatchGalleryIntent() {
        // Callers should come through checkPermissionsAndDispatchGalleryIntent, so the read
        // permission is held before the picker runs.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        resultLauncherGallery.launch(intent)
    }

    private fun handleResultImage(originalPath: String) {
        // The EXIF orientation is read from the camera's file first. The copy written below comes
        // from Bitmap.compress and carries no EXIF orientation.
        val ei = ExifInterface(originalPath)
        val orientation =
            ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

        val photoFile: File? = try {
            // This call moves currentPhotoPath to the new empty file that receives the upright
            // copy.
            createTempImageFile()
        } catch (ex: Exception) {
            // Error occurred while creating the File
            Timber.e(ex)
            null
        }

        if (photoFile != null) {
            var bitmap = BitmapFactory.decodeFile(originalPath)
            if (bitmap != null) {
                Timber.i("original ImageSize: %s x %s", bitmap.getWidth(), bitmap.getHeight())

                // Only the three pure rotations are handled. Mirrored, normal or undefined
                // orientations keep the bitmap as decoded.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        bitmap = rotateImage(bitmap, 90f)
                    }

                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        bitmap = rotateImage(bitmap, 180f)
                    }

                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        bitmap = rotateImage(bitmap, 270f)
                    }
                }

                if (bitmap != null) {
                    Timber.i("   rotatedBitmap: %s x %s", bitmap.getWidth(), bitmap.getHeight())
                    writeBitmapToFile(bitmap, photoFile)

                    // currentPhotoPath now names the rotated copy made above, not originalPath,
                    // so the sizing and the final decode read the upright image. The orientation
                    // was read first, before the copy existed.
                    val options = getScaleOptions(getImageSize(currentPhotoPath))
                    // A failed scaled decode returns silently without adding a photo.
                    val resized: Bitmap =
                        BitmapFactory.decodeFile(currentPhotoPath, options) ?: return
                    model.photoListModel.addPhoto(currentPhotoPath, resized)
                }
            }
        }
    }

    /**
     * With filtering on, the matrix rotation makes a new bitmap. For 90 or 270 degrees, width and
     * height swap, so 4000 x 3000 becomes 3000 x 4000.
     */
    private fun rotateImage(source: Bitmap, angle: Float): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(angle)

        return Bitmap.createBitmap(
            source, 0, 0, source.width, source.height,
            matrix, true
        )
    }

    private fun writeBitmapToFile(bitmap: Bitmap, file: File) {
        // The JPEG is written at quality 100. use closes the stream even if compress or flush
        // throws.
        FileOutputStream(file).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        }
    }

    /**
     * The URI is opened twice: once for bounds in getImageSize, then again here, because the first
     * stream has been consumed. Undecodable data makes decodeStream return null, and the method
     * returns without adding a photo.
     */
    private fun handleResultImage(uri: Uri) {
        val options = getScaleOptions(getImageSize(uri))
        val inputStream: InputStream? = contentResolver.openInputStream(uri)

        val resized: Bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) } ?: return
        Timber.i("   ImageSize: %s x %s", resized.getWidth(), resized.getHeight())
        model.photoListModel.addPhoto(uri, resized)
    }

    /**
     * With inJustDecodeBounds only the header is parsed and no pixels are allocated. The fields
     * outWidth and outHeight hold the result, and they are -1 if decoding fails.
     */
    private fun getImageSize(image: Uri): Size {
        val inputStream: InputStream = contentResolver.openInputStream(image)!!
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        inputStream.use { BitmapFactory.decodeStream(it, null, options) }

        Timber.i("getImageSize: %s x %s", options.outWidth, options.outHeight)
        return Size(options.outWidth, options.outHeight)
    }

    private fun getImageSize(path: String): Size {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        Timber.i("getImageSize: %s x %s", options.outWidth, options.outHeight)
        return Size(options.outWidth, options.outHeight)
    }

    /**
     * This decodes at full resolution with no sampling. A failed decode throws here instead of
     * returning null, because the declared return type is non-null.
     */
    fun getOriginalImage(path: String): Bitmap {
        return BitmapFactory.decodeFile(path)
    }

    fun getOriginalImage(uri: Uri): Bitmap {
        return contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
    }

    private fun getScaleOptions(imageSize: Size): BitmapFactory.Options {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // The decoder rounds inSampleSize down to a power of two, and values of 1 or less keep
        // full size. Example: 4000 x 3000 gives min(8, 8) = 8, which decodes to 500 x 375.
        // Example: 3000 x 4000 gives min(6, 10) = 6, which rounds down to 4 and decodes to 750 x
        // 1000. Example: a failed size of -1 x -1 gives 0, which means full size.
        options.inSampleSize = min(
            imageSize.getWidth() / 500,
            imageSize.getHeight() / 375
        ) // scale down, keeping at least 500 x 375
        return options
    }

    private fun getImageFile(path: String) {
        val options = getScaleOptions(getImageSize(path))
        val resized: Bitmap = BitmapFactory.decodeFile(path, options) ?: return
        Timber.i("   ImageSize: %s x %s", resized.getWidth(), resized.getHeight())
        model.photoListModel.addPhoto(path, resized)
    }

    /**
     * EasyPermissions calls this method again once the request with this code is granted, so the
     * gallery opens right after the user allows access.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_GALLERY)
    fun checkPermissionsAndDispatchGalleryIntent() {
        val perms = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
        // From Android 13 on, reading images needs READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE. The array always holds exactly one permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms[0] = Manifest.permission.READ_MEDIA_IMAGES
        }

        if (EasyPermissions.hasPermissions(this, *perms)) {
            dispatchGalleryIntent()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "Zugriff auf die Galerie erlauben",
                REQUEST_CODE_PERMISSION_GALLERY,
                *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results must be forwarded here, or EasyPermissions never sees the grant and never
        // re-invokes the annotated method.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    companion object {
        const val REQUEST_CODE_PERMISSION_GALLERY: Int = 89
    }
}
