/*
 * Drives the preview step of a market advertisement. It turns the ViewCreated event's form values
 * into a display model, draws it, and on submit uploads the photos and sends the order. Photos
 * come from the shared AdvertisementViewModel and are compressed to JPEG, Base64-encoded and
 * uploaded one at a time; each successful upload starts the next. After the last upload, the
 * collected URLs go into a SendOrderBody built from the stored preview model and the user values
 * in shared preferences. Network calls run on the io scheduler and report back on the main
 * scheduler, and their subscriptions sit in a CompositeSubscription that detach clears. attach
 * must come before any event, and ViewCreated before SubmitClicked, because both the subscription
 * set and the preview model are lateinit.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview

import android.graphics.Bitmap
import android.util.Base64

import androidx.lifecycle.LifecycleOwner

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.api.model.market.MainImages
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderBody
import de.dorderia.nwzkompakt.data.api.model.market.StructuralData
import de.dorderia.nwzkompakt.data.api.model.market.Text
import de.dorderia.nwzkompakt.data.api.model.market.User
import de.dorderia.nwzkompakt.data.api.model.market.structuralImages
import de.dorderia.nwzkompakt.data.repository.market.MarketCategoriesUseCase
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.presentation.mvp.Presenter
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementViewModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.PriceType
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model.AdvertisementPreviewEvent
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model.AdvertisementPreviewViewModel
import de.dorderia.nwzkompakt.presentation.util.addTo
import de.dorderia.nwzkompakt.presentation.util.subscribeBy
import de.dorderia.nwzkompakt.util.DateUtils

import java.io.ByteArrayOutputStream

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class AdvertisementPreviewPresenter(
    private val marketCategoriesUseCase: MarketCategoriesUseCase,
    private val threadingModule: ThreadingModule,
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    private val viewLifecycleOwner: LifecycleOwner,
    private val advertisementViewModel: AdvertisementViewModel,
) : Presenter<AdvertisementPreviewView> {

    /**
     * Created anew in each attach; it holds the upload and order subscriptions so that detach can
     * cancel whatever is still pending.
     */
    private lateinit var compositeSubscription: CompositeSubscription
    var view: AdvertisementPreviewView? = null
    /**
     * Set only by updateViewModel during ViewCreated; submitOrder reads it, so submitting before
     * ViewCreated would hit an uninitialized lateinit property.
     */
    private lateinit var viewModel: AdvertisementPreviewViewModel

    override fun attach(view: AdvertisementPreviewView) {
        this.view = view
        compositeSubscription = CompositeSubscription()
    }

    /**
     * Dispatches view events; every branch reaches the view through the nullable reference, so
     * events arriving after detach change nothing on screen.
     */
    fun event(event: AdvertisementPreviewEvent) {
        when (event) {
            is AdvertisementPreviewEvent.ViewCreated -> handleViewCreated(event)
            is AdvertisementPreviewEvent.PhotoPreviewArrowScroll -> {
                view?.photoPreviewArrowScroll(event.direction)
            }
            is AdvertisementPreviewEvent.SubmitClicked -> {
                // The loading screen stays up until the upload chain ends in navigateToUploadOk or
                // navigateToUploadError.
                view?.showLoadingScreen()
                encodeImagesAndUpload()
            }
            is AdvertisementPreviewEvent.BackClicked -> {
                view?.navigateBack()
            }
        }
    }

    /**
     * Builds the preview model from the event, but the photo list is drawn from the shared
     * AdvertisementViewModel rather than from the event's images.
     */
    private fun handleViewCreated(event: AdvertisementPreviewEvent.ViewCreated) {
        view?.enablePrintInfo(event.isPrintEnabled)
        view?.drawPhotoList(advertisementViewModel.photoListModel.currentPhotoList)
        // This local shadows the field; updateViewModel is what stores it for later use by
        // submitOrder.
        val viewModel = AdvertisementPreviewViewModel(
            title = event.title,
            description = event.description,
            email = event.email,
            addressPLZ = event.addressPLZ,
            addressOrt = event.addressOrt,
            category = "Kategorie: ${event.parentCategory} - ${event.category}",
            categoryId = event.categoryId,
            price = formatPrice(event.price),
            priceType = event.priceType,
            priceInfo = priceInfo(event),
            images = event.images,
            isPrintEnabled = event.isPrintEnabled
        )
        updateViewModel(viewModel)
    }

    /**
     * Only swaps the decimal separator, for example "12.50" becomes "12,50"; nothing is rounded or
     * validated.
     */
    private fun formatPrice(price: String): String {
        return price.replace('.', ',')
    }

    /**
     * With price "12.50" and a price type other than NO_PRICE this gives "Preis: 12,50€ " followed
     * by the type label; for NO_PRICE the amount is left out.
     */
    private fun priceInfo(event: AdvertisementPreviewEvent.ViewCreated): String {
        return if (event.priceType == PriceType.NO_PRICE.label) {
            "Preis: ${PriceType.NO_PRICE.label}"
        } else {
            "Preis: ${formatPrice(event.price)}€ ${event.priceType}"
        }
    }

    private fun updateViewModel(viewModel: AdvertisementPreviewViewModel) {
        Timber.i("viewModel: $viewModel")
        this.viewModel = viewModel
        view?.draw(viewModel)
    }

    /**
     * clear() unsubscribes pending uploads and orders, so their callbacks no longer fire, while
     * leaving the set reusable until the next attach replaces it.
     */
    override fun detach() {
        compositeSubscription.clear()
        view = null
    }

    /**
     * Uploads all photos one after another and submits the order afterwards
     */
    private fun encodeImagesAndUpload() {
        Timber.i("encodeImagesAndUpload")
        val allKeys = advertisementViewModel.photoListModel.allKeys
        // With no photos the order is sent straight away, with a null main image and all nine
        // image slots empty.
        if (allKeys.isEmpty()) {
            submitOrder(emptyList())
        } else {
            val returnedImageUrls: MutableList<String> = mutableListOf()
            uploadImages(allKeys, 0, returnedImageUrls)
        }
    }

    /**
     * Uploads the photo at index and, from the success callback, recurses with index + 1, so
     * uploads run strictly one after another. With three keys: index 0 and 1 each start the next
     * upload, and index 2 fails the check 2 < 2 and calls submitOrder with three URLs. The first
     * failed or unsuccessful upload ends the chain without sending an order.
     */
    private fun uploadImages(allKeys: List<String>, index: Int, returnedImageUrls: MutableList<String>) {
        val photos = advertisementViewModel.photoListModel

        val key = photos.getImageKey(index)
        Timber.i("key $index: ${key}")

        val bitmap = view?.getOriginalBitmap(key, photos)!!
        Timber.i("encodeImageAndUpload - bitmap: ${bitmap.width} x ${bitmap.height}")

        val encodedImage = compressAndEncodeToString(bitmap)
        val singleUploadImage = marketCategoriesUseCase.uploadImage(encodedImage)
            .subscribeOn(threadingModule.ioScheduler)
            .observeOn(threadingModule.mainScheduler)
        // Because of observeOn, these callbacks and the recursive call run on the main scheduler,
        // which is where the view methods are invoked.
        val subscription = singleUploadImage.subscribeBy(onError = {
            Timber.e("uploadImages(): $it")
            view?.displayMessage("Fehler bei uploadImages: $it")
            view?.navigateToUploadError()
        }, onNext = { uploadImageResponse ->
            val success = uploadImageResponse.success
            if (success) {
                Timber.i("uploadImages(): onNext Uploaded Image URL: ${uploadImageResponse.url}")
                returnedImageUrls.add(uploadImageResponse.url!!)
                if (index < allKeys.size - 1) {
                    Timber.i("uploadImages(): onNext Uploaded Next Image, index: ${index + 1}")
                    uploadImages(allKeys, index + 1, returnedImageUrls)
                } else {
                    // last image - now create the order
                    Timber.i("uploadImages(): onNext Uploaded last Image, submit Order")
                    submitOrder(returnedImageUrls)
                }
            } else {
                Timber.w("uploadImages(): $uploadImageResponse")
                view?.displayMessage("Fehler bei uploadImages: $uploadImageResponse")
                view?.navigateToUploadError()
            }
        })
        // Each step adds its own subscription, so detach in the middle of the chain cancels the
        // upload that is currently running.
        subscription.addTo(compositeSubscription)
    }

    /**
     * Tries JPEG quality 80, then 50, then 30, stepping down only while the result exceeds
     * 5,242,880 bytes. For example, 7,000,000 bytes at 80 and 4,000,000 at 50 stops at 50. The
     * quality 30 result is used whatever its size.
     */
    private fun compressAndEncodeToString(bitmap: Bitmap): String {
        Timber.i("compressAndEncodeToString - dimensions: ${bitmap.width} x ${bitmap.height}")

        fun compress(quality: Int): ByteArray {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            val bytes = outputStream.toByteArray()
            Timber.i("compressAndEncodeToString - bytes ($quality): ${bytes.size}")
            return bytes
        }

        var bytes: ByteArray = compress(80)
        if (bytes.size > 5_242_880) {
            bytes = compress(50)
        }
        if (bytes.size > 5_242_880) {
            bytes = compress(30)
        }
        // Base64.DEFAULT inserts line breaks into the output, so the uploaded string is
        // multi-line.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    private fun submitOrder(imageUrls: List<String>) {
        Timber.i("submitOrder(): urls: $imageUrls")

        // Maps the displayed label to the API value; any label other than NO_PRICE or SOFT_PRICE
        // is sent as HARD_PRICE.
        fun getPriceOption(priceType: String): String {
            return if (priceType == PriceType.NO_PRICE.label) {
                PriceType.NO_PRICE.apiPriceOption
            } else if (priceType == PriceType.SOFT_PRICE.label) {
                PriceType.SOFT_PRICE.apiPriceOption
            } else {
                PriceType.HARD_PRICE.apiPriceOption
            }
        }

        // vm.price has already passed through formatPrice, so the order text carries the comma
        // form, for example "Bike, 12,50€ " followed by the type.
        fun createSubmitText(vm: AdvertisementPreviewViewModel): String {
            return if (vm.priceType == PriceType.NO_PRICE.label) {
                vm.description + ", " + vm.priceType
            } else {
                vm.description + ", " + vm.price + "€ " + vm.priceType
            }
        }

        // The first uploaded URL doubles as the main image and also fills slot image0.
        val mainImage = if (imageUrls.isNotEmpty()) imageUrls[0] else null // nullable
        val firstName = sharedPreferencesRepository.getStringSynchronously("nwz.user.first.name")
        val lastName = sharedPreferencesRepository.getStringSynchronously("nwz.user.last.name")
        val gp = sharedPreferencesRepository.getStringSynchronously("nwz.user.gp")
        // Only the first nine URLs fill the image slots, because getOrNull pads missing ones with
        // null and any beyond index 8 are dropped. The user block expects first name, last name
        // and gp to be stored in preferences; a missing one throws at the !! operator.
        val sendOrderBody = SendOrderBody(
            expressInsertionKey = gp,
            mainImage = MainImages(mainImage),
            print = viewModel.isPrintEnabled,
            sectionId = viewModel.categoryId.toInt(),
            structuralData = StructuralData(
                address = viewModel.addressOrt,
                message = viewModel.description,
                mail = viewModel.email,
                price = viewModel.price,
                priceOption = getPriceOption(viewModel.priceType),
                title = viewModel.title,
                zip = viewModel.addressPLZ,
                images = structuralImages(
                    image0 = imageUrls.getOrNull(0),
                    image1 = imageUrls.getOrNull(1),
                    image2 = imageUrls.getOrNull(2),
                    image3 = imageUrls.getOrNull(3),
                    image4 = imageUrls.getOrNull(4),
                    image5 = imageUrls.getOrNull(5),
                    image6 = imageUrls.getOrNull(6),
                    image7 = imageUrls.getOrNull(7),
                    image8 = imageUrls.getOrNull(8),
                )
            ),
            text = Text(
                message = createSubmitText(viewModel),
                title = viewModel.title,
            ),
            user = User(
                mail = viewModel.email,
                name = firstName!!,
                person = gp!!,
                user = lastName!!,
            ),
        )
        Timber.i("sendOrderBody: \n$sendOrderBody")
        sendOrder(sendOrderBody)
    }

    private fun sendOrder(sendOrderBody: SendOrderBody) {
        Timber.i("sendOrder()")
        val singleOrder = marketCategoriesUseCase.sendOrder(sendOrderBody)
            .subscribeOn(threadingModule.ioScheduler)
            .observeOn(threadingModule.mainScheduler)
        // Runs on the main scheduler like the upload callbacks; both error paths and an
        // unsuccessful response lead to navigateToUploadError.
        val subscription = singleOrder.subscribeBy(onError = {
            Timber.e(it)
            view?.displayMessage("Fehler bei sendOrder: $it")
            view?.navigateToUploadError()
        }, onNext = { sendOrderResponse ->
            val success = sendOrderResponse.success
            if (success) {
                Timber.i("sendOrder(): Order Sent $sendOrderResponse")
                // The print counter is only touched after the server reports success, so failed
                // orders are never counted.
                maybeCountPrintOrder(sendOrderBody.print)
                view?.navigateToUploadOk()
            } else {
                Timber.w("sendOrder(): $sendOrderResponse")
                view?.displayMessage("Fehler bei sendOrder: $sendOrderResponse")
                view?.navigateToUploadError()
            }
        })
        subscription.addTo(compositeSubscription)
    }

    /**
     * Keeps a running count of successful print orders in preferences and, when the count becomes
     * 1, also stores the time in seconds. For example, a stored 0 becomes 1 and the timestamp is
     * written, while a stored 1 becomes 2 and the earlier timestamp is kept.
     */
    private fun maybeCountPrintOrder(print: Boolean) {
        if (!print) {
            return
        }
        val sharedPreferencesRepository = App.getComponent()
            .dataModule
            .sharedPreferencesRepository
        val oldNumberOfPrintsInInterval = sharedPreferencesRepository
            .getSyncInteger("advertisement_number_of_prints_used")
        val numberOfPrintsInInterval = oldNumberOfPrintsInInterval + 1
        Timber.i("new numberOfPrintsInInterval: $numberOfPrintsInInterval")
        sharedPreferencesRepository.putIntegerSynchronously(
            "advertisement_number_of_prints_used", numberOfPrintsInInterval
        )
        if (numberOfPrintsInInterval == 1) {
            sharedPreferencesRepository.putLongSynchronously(
                "nwz_advertisement_timestamp_first_print_used",
                DateUtils.getSystemTimeSec()
            )
        }
    }

    /**
     * Sends a fixed SendOrderBody through sendOrder without uploading any photos, so it gets the
     * same success and error handling as a real order.
     */
    private fun submitTestOrder() {
        // Submit test data
        Timber.i("submitTestOrder")
        val sendOrderBody = SendOrderBody(
            expressInsertionKey = "0001234567",
            mainImage = MainImages("https://classifieds-test.example/data/tmp_api_uploads/86f272693e0b580a002d53b64676bc2a_LH_16.jpg"),
            print = false,
            sectionId = 3032,
            structuralData = StructuralData(
                address = "Musterstadt",
                message = "Verkaufe neues iPhon10",
                mail = "tester@mail.example",
                price = "600",
                priceOption = "api-price-option-1",
                title = "iPhone 10",
                zip = "12345",
                images = structuralImages(
                    image0 = "https://classifieds-test.example/data/tmp_api_uploads/86f272693e0b580a002d53b64676bc2a_LH_16.jpg",
                    image1 = "https://classifieds-test.example/data/tmp_api_uploads/d366015a66d9b51cd8fd13187a7377d4_LH_16.jpg"
                )
            ),
            text = Text(
                message = "Verkaufe neues iPhon10, 600€, ${PriceType.HARD_PRICE.label}",
                title = "iPhone 10",
            ),
            user = User(
                mail = "tester@mail.example",
                name = "",
                person = "0001234567",
                user = "testuser",
            ),
        )
        sendOrder(sendOrderBody)
    }

}
