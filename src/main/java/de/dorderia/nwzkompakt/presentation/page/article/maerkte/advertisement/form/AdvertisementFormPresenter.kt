/*
 * Runs an advertisement entry form. UI events arrive through event. The handlers derive a new form
 * view model by copying the current one, store it and redraw the attached view. One-off actions
 * such as navigation, messages or user presets go out as effects instead of being stored. Photos
 * live in the shared AdvertisementViewModel, whose LiveData list is observed from attach to
 * detach. Categories load through an Rx chain that reports back on the main scheduler and is
 * cancelled on detach. Submit either navigates to a preview or stores the validation errors for
 * the view to show.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form

import android.graphics.Bitmap
import android.util.Patterns

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.api.model.market.Categories
import de.dorderia.nwzkompakt.data.repository.market.MarketCategoriesUseCase
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.presentation.mvp.Presenter
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementViewModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEvent
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormViewModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.CategoryState
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ErrorState
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.PriceType
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType
import de.dorderia.nwzkompakt.presentation.util.addTo
import de.dorderia.nwzkompakt.presentation.util.subscribeBy

import rx.subscriptions.CompositeSubscription

import timber.log.Timber

/**
 * The lifecycleOwner scopes the photo list observation, and advertisementViewModel holds the photo
 * list shared with other screens of the advertisement flow.
 */
class AdvertisementFormPresenter(
    private val marketCategoriesUseCase: MarketCategoriesUseCase,
    private val threadingModule: ThreadingModule,
    private val sharedPreferencesRepository: SharedPreferencesRepository,
    private val lifecycleOwner: LifecycleOwner,
    private val advertisementViewModel: AdvertisementViewModel
) : Presenter<AdvertisementFormView> {

    companion object {
        /**
         * The description length limit is enforced only when print is enabled, but it always
         * drives the remaining-characters text.
         */
        const val DESCRIPTION_LIMIT = 300
    }


    /**
     * This is null before attach and after detach, and every call on it is null-safe, so drawing
     * and effects in that window are silently dropped.
     */
    private var view: AdvertisementFormView? = null
    /**
     * This holds the category loading subscription so detach can cancel it; clear unsubscribes but
     * leaves the composite usable for the next attach.
     */
    private val compositeSubscription = CompositeSubscription()
    /**
     * Every handler builds its result with copy from this value, so fields a handler does not
     * touch, such as loaded categories, carry over between events.
     */
    private var viewModel: AdvertisementFormViewModel = initialViewModel()

    /**
     * Observers are registered again on every attach, which is why detach must remove them.
     */
    override fun attach(view: AdvertisementFormView) {
        this.view = view
        addViewModelObservers()
    }

    /**
     * Cancelling work first means no category result arrives after the view is gone; the observer
     * is removed using the same instance that was registered.
     */
    override fun detach() {
        compositeSubscription.clear()
        removeViewModelObservers()
        this.view = null
    }

    private fun addViewModelObservers() {
        // LiveData only delivers while lifecycleOwner is at least STARTED, and it sends the
        // current list when the observer becomes active, so the view is drawn with existing
        // photos.
        advertisementViewModel.photoListModel.photoList.observe(lifecycleOwner, photoListObserver)
    }

    /**
     * This is kept as a single property so removeObserver receives the exact instance passed to
     * observe.
     */
    val photoListObserver: Observer<List<Bitmap>> = Observer { bitmaps ->
        Timber.i("Observer: list length ${bitmaps.size}")
        view?.drawPhotoList(bitmaps)
    }

    private fun removeViewModelObservers() {
        advertisementViewModel.photoListModel.photoList.removeObserver(photoListObserver)
    }

    /**
     * Event types not matched here are ignored. On ViewCreated, printing is offered only when the
     * quota is not reached, then presets and categories are requested in that order.
     */
    fun event(event: AdvertisementFormEvent) {
        Timber.i("--------------------------------------------------------------------------------")
        Timber.i("event: $event")
        when {
            event is AdvertisementFormEvent.TermsChecked -> handleTermsChecked(event)
            event is AdvertisementFormEvent.ViewCreated -> {
                view?.printAdvertisementEnabled(!event.isQuotaReached)
                loadUserPresets()
                loadCategories()
            }
            event is AdvertisementFormEvent.SubmitClicked -> handleSubmit(event)
            event is AdvertisementFormEvent.AddPhotoClicked -> handleTakeAPhoto(event)
            event is AdvertisementFormEvent.CategorySelected -> handleCategorySelected(event)
            event is AdvertisementFormEvent.PriceTypeSelected -> handlePriceTypeSelected(event)
            event is AdvertisementFormEvent.PrintVersionChecked -> handlePrintVersionchecked(event)
            event is AdvertisementFormEvent.DescriptionChanged -> handleDescriptionChanged(event)
            event is AdvertisementFormEvent.PhotoMoved -> handlePhotoMoved(event)
            event is AdvertisementFormEvent.PhotoDeleted -> handlePhotoDeleted(event)
        }
    }

    /**
     * These reads block the calling thread, and missing keys yield empty strings; the values are
     * sent as an effect and are not kept in viewModel.
     */
    private fun loadUserPresets() {
        val email = sharedPreferencesRepository.getStringSynchronously("nwz.user.email","")
        val zipcode = sharedPreferencesRepository.getStringSynchronously("nwz.user.zipcode","")
        val city = sharedPreferencesRepository.getStringSynchronously("nwz.user.city","")
        emitViewEffect(
            AdvertisementFormEffect.SetUserPresets(email, zipcode, city)
        )
    }

    /**
     * The state is stored even without a view, but it is not redrawn on the next attach.
     */
    private fun updateViewModel(viewModel: AdvertisementFormViewModel) {
        Timber.i("--------------------------------------------------------------------------------")
        Timber.i("viewModel: $viewModel")
        this.viewModel = viewModel
        this.view?.draw(viewModel)
    }

    private fun emitViewEffect(effect: AdvertisementFormEffect) {
        Timber.i("--------------------------------------------------------------------------------")
        Timber.i("effect: $effect")
        this.view?.handleEffect(effect)
    }

    /**
     * Reordering and deleting are delegated to the shared photo model, and the view is redrawn
     * through photoListObserver rather than through draw.
     */
    private fun handlePhotoMoved(event: AdvertisementFormEvent.PhotoMoved) {
        advertisementViewModel.photoListModel.swapKeys(event.sourcePosition,event.targetPosition)
    }

    private fun handlePhotoDeleted(event: AdvertisementFormEvent.PhotoDeleted) {
        advertisementViewModel.photoListModel.deleteItem(event.index)
    }

    /**
     * Only the counter text changes; the description text itself is never stored in viewModel.
     */
    private fun handleDescriptionChanged(event: AdvertisementFormEvent.DescriptionChanged) {
        val adjustedViewModel = updateDescriptionCharLimit(event.descriptionCharCount)
        updateViewModel(adjustedViewModel)
    }

    /**
     * The counter is recomputed here too, so the text stays current while the print option
     * toggles.
     */
    private fun handlePrintVersionchecked(event: AdvertisementFormEvent.PrintVersionChecked) {
        val adjustedViewModel = updateDescriptionCharLimit(event.descriptionCharCount).copy(
            printEnabled = event.printVersionChecked
        )
        updateViewModel(adjustedViewModel)
    }

    private fun updateDescriptionCharLimit(descriptionCharCount: Int): AdvertisementFormViewModel {
        val limitText = resolveDescriptionLimit(descriptionCharCount)
        return viewModel.copy(descriptionLimitText = limitText)
    }

    /**
     * The count is not clamped: 120 characters gives "noch 180 Zeichen" and 310 gives "noch -10
     * Zeichen".
     */
    private fun resolveDescriptionLimit(descriptionCharCount: Int): String {
        val remainingChars = DESCRIPTION_LIMIT - descriptionCharCount
        return "noch $remainingChars Zeichen"
    }


    /**
     * The non-null assertions on title, description, postcode, email and category rely on the
     * blank checks in findValidationErrors having passed.
     */
    private fun handleSubmit(event: AdvertisementFormEvent.SubmitClicked) {
        val validationErrors = findValidationErrors(event)
        if (validationErrors.isEmpty()) {
            val title = event.title!!
            val description = event.description!!
            val address = event.addressPLZ!!
            val ort = event.addressOrt!!
            val email = event.email!!
            val parentRubric = event.parentCategory!!
            val rubric = event.category!!
            // This needs categories to have loaded (originalCategories set) and a parent category
            // to have been selected.
            val rubricId = getCategoryId(viewModel.originalCategories!!, viewModel.categoriesState, rubric)
            val priceType = event.priceType!!
            // With the no-price type the price is sent as an empty string; otherwise the raw entry
            // is passed through unchanged, possibly null.
            val price = if (priceType.contentEquals(PriceType.NO_PRICE.label))
                ""
            else
                event.price
            // The preview receives the photo model's keys, not the bitmaps.
            val images = advertisementViewModel.photoListModel.allKeys

            // Print is requested only if the quota is still open and the user enabled it.
            val printEnabled = !event.isQuotaReached && viewModel.printEnabled

            emitViewEffect(
                AdvertisementFormEffect.NavigateToPreview(
                    title,
                    description,
                    email,
                    address,
                    ort,
                    parentRubric,
                    rubric,
                    rubricId,
                    price,
                    priceType,
                    images,
                    printEnabled
                )
            )
        } else {
            // No navigation happens on errors; all collected errors are stored together for the
            // view to mark.
            updateViewModel(viewModel.copy(
                errorState = ErrorState.Validation(validationErrors)
            ))
        }
    }

    /**
     * The lookup goes through the first root entry, the parent at the selected index, and then
     * that parent's children. It returns the id of the first child whose title matches exactly, or
     * "" if none does.
     */
    private fun getCategoryId(categories: Categories, categoryState: CategoryState, category: String): String {
        val subs = categories.data[0].rubricChilds[categoryState.selectedCategoryIndex].rubricChilds
        for (sub in subs) {
            if (sub.rubricTitle == category) {
                return sub.rubricId
            }
        }
        return ""
    }

    /**
     * This skips validation and sends fixed sample values together with the current photos and
     * print flag.
     */
    fun testPreview() {
        emitViewEffect(
            AdvertisementFormEffect.NavigateToPreview(
                "Test-Möbel",
                "Eine ausführliche Beschreibung",
                "tester@mail.example",
                "12345",
                "Berlin",
                "Bauen, Wohnen, Haus und Garten",
                "Antiquitäten und Raritäten",
                "3032",
                "25",
                PriceType.HARD_PRICE.label,
                advertisementViewModel.photoListModel.allKeys,
                viewModel.printEnabled
            )
        )
    }

    /**
     * The camera is opened only while the photo model reports room for more pictures.
     */
    private fun handleTakeAPhoto(event: AdvertisementFormEvent.AddPhotoClicked) {
        val photoListModel = advertisementViewModel.photoListModel
        if (photoListModel.hasMaxSizeReached()) {
            emitViewEffect(AdvertisementFormEffect.ShowMessage("Maximale Anzahl an Bildern erreicht"))
        }
        else {
            emitViewEffect(AdvertisementFormEffect.OpenCameraApp())
        }
    }

    /**
     * startWith snapshots viewModel at the moment this is called, so the view first gets a loading
     * state with cleared errors. observeOn ensures updateViewModel runs on the main scheduler.
     */
    private fun loadCategories() {
        val observable = marketCategoriesUseCase.getCategories()
                .map { categories ->
                    // Process categories here and map them to view model
                    mapCategoriesToViewModel(categories)
                }
                .startWith(viewModel.copy(
                    errorState = ErrorState.NoError,
                    isLoading = true
                ))
                .subscribeOn(threadingModule.ioScheduler)
                .observeOn(threadingModule.mainScheduler)

        // An error keeps the rest of the state, sets a general message and stops loading; the
        // subscription joins compositeSubscription so detach cancels it.
        observable.subscribeBy(
            onNext = {
                updateViewModel(it)
            },
            onError = {
                Timber.e(it)
                updateViewModel(viewModel.copy(
                    errorState = ErrorState.General("Da hat etwas nicht geklappt"),
                    isLoading = false
                ))
            }
        ).addTo(compositeSubscription)
    }

    /**
     * Terms count as accepted only when both the data terms and the general terms are checked.
     */
    private fun handleTermsChecked(event: AdvertisementFormEvent.TermsChecked) {
        if (event.dataTermsChecked && event.generalTermsChecked) {
            updateViewModel(viewModel.copy(termsAccepted = true))
        }
        else {
            updateViewModel(viewModel.copy(termsAccepted = false))
        }
    }

    /**
     * Only the parent index changes; selectedSubCategoryIndex keeps its previous value.
     */
    private fun handleCategorySelected(event: AdvertisementFormEvent.CategorySelected) {
        Timber.i("handleCategorySelected")
        val adjustedCategoryState = viewModel.categoriesState.copy(
            selectedCategoryIndex = event.index
        )
        updateViewModel(viewModel.copy(
            categoriesState = adjustedCategoryState
        ))
    }

    /**
     * The index refers to the priceTypes list built in initialViewModel, so index 2 (no price)
     * disables the amount field and 0 or 1 enable it.
     */
    private fun handlePriceTypeSelected(event: AdvertisementFormEvent.PriceTypeSelected) {
        Timber.i("handlePriceTypeSelected")
        if (viewModel.priceTypes[event.index].contentEquals(PriceType.NO_PRICE.label)) {
            updateViewModel(viewModel.copy(priceAmountEnabled = false))
        }
        else {
            updateViewModel(viewModel.copy(priceAmountEnabled = true))
        }
    }

    /**
     * Every check runs, so one submit can report several errors. For example, an unselected
     * subcategory adds both SubCategorySpinnerError and CategoryValidationError.
     */
    private fun findValidationErrors(event: AdvertisementFormEvent.SubmitClicked): MutableList<ValidationErrorType> {
        val validationErrors = mutableListOf<ValidationErrorType>()
        if (event.parentCategory == "BITTE KATEGORIE WÄHLEN") {
            validationErrors.add(ValidationErrorType.CategorySpinnerError(""))
        }
        if (event.category == "BITTE UNTERKATEGORIE WÄHLEN") {
            validationErrors.add(ValidationErrorType.SubCategorySpinnerError(""))
        }
        if (event.title.isNullOrBlank()) {
            validationErrors.add(
                ValidationErrorType.TitleValidationError("Überschrift darf nicht leer sein")
            )
        }
        if (event.description.isNullOrBlank()) {
            validationErrors.add(
                ValidationErrorType.DescriptionValidationError("Beschreibung darf nicht leer sein")
            )
        }
        // The length limit applies only when print is enabled: a 350-character description passes
        // when print is off.
        if (viewModel.printEnabled) {
            if (DESCRIPTION_LIMIT < event.description.orEmpty().length) {
                validationErrors.add(
                    ValidationErrorType.DescriptionValidationError("Beschreibung ist zu lang")
                )
            }
        }
        if (!event.email.isValidEmail()) {
            validationErrors.add(
                ValidationErrorType.EmailValidationError("Email ist ungültig")
            )
        }
        if (event.addressPLZ.isNullOrBlank()) {
            validationErrors.add(
                ValidationErrorType.AddressValidationError("Kontakt darf nicht leer sein")
            )
        }
        if (event.category.isNullOrBlank() || event.category.contains("BITTE UNTERKATEGORIE WÄHLEN")) {
            validationErrors.add(
                ValidationErrorType.CategoryValidationError("Kategorie darf nicht leer sein")
            )
        }
        // The price is optional, and only a non-blank entry is checked against the number format.
        val price = event.price
        if (!price.isNullOrBlank() && !price.isValidPrice()) {
            validationErrors.add(
                ValidationErrorType.PriceValidationError("Preis ist nicht gültig")
            )
        }
        return validationErrors
    }

    /**
     * The order of priceTypes is what handlePriceTypeSelected indexes into. The counter starts at
     * "noch 300 Zeichen".
     */
    private fun initialViewModel(): AdvertisementFormViewModel {
        return AdvertisementFormViewModel(
            originalCategories = null,
            categoriesState = CategoryState(),
            priceTypes = listOf(
                PriceType.HARD_PRICE.label,
                PriceType.SOFT_PRICE.label,
                PriceType.NO_PRICE.label
            ),
            priceAmountEnabled = true,
            termsAccepted = false,
            printEnabled = false,
            descriptionLimitText = resolveDescriptionLimit(0),
            errorState = ErrorState.NoError,
            isLoading = false,
            images = emptyList()
        )
    }

    /**
     * Copying from the current viewModel preserves terms, print and price settings made while
     * loading.
     */
    private fun mapCategoriesToViewModel(categories: Categories): AdvertisementFormViewModel {
        val categoryState = mapToCategoryState(categories)
        return viewModel.copy(
            originalCategories = categories,
            categoriesState = categoryState,
            errorState = ErrorState.NoError,
            isLoading = false
        )
    }

    /**
     * Only the first root entry is used. Sub-level titles are keyed by their parent's position,
     * and the selection resets to -1 with sub index 0. Empty data makes first() throw, which the
     * Rx map turns into onError.
     */
    private fun mapToCategoryState(categories: Categories): CategoryState {
        val rootCategory = categories.data.first()
        return CategoryState(
            topLevelCategories = rootCategory.rubricChilds.map { it.rubricTitle },
            selectedCategoryIndex = -1,
            subLevelCategories = rootCategory.rubricChilds.withIndex().associate { (index, parentCategory) ->
                index to parentCategory.rubricChilds.map { it.rubricTitle }
            },
            selectedSubCategoryIndex = 0
        )
    }

    /**
     * Null or blank input is invalid; otherwise the whole string must match Android's
     * Patterns.EMAIL_ADDRESS.
     */
    fun String?.isValidEmail(): Boolean =
            !this.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

    /**
     * The whole string must match an optional sign, digits and at most one dot, and it must end in
     * a digit. "25", "-3.5" and ".5" pass, while "25." and "1.000,00" fail.
     */
    fun String.isValidPrice(): Boolean {
        val regex = "[-+]?[0-9]*\\.?[0-9]+".toRegex()
        return regex.matches(this)
    }
}
