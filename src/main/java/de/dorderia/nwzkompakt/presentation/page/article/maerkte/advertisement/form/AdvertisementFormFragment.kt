/*
 * Drives the ad-creation form screen as a passive view for AdvertisementFormPresenter.
 * onCreateView binds every widget, onViewCreated styles the static texts and links, and
 * onActivityCreated builds the presenter, registers the listeners, attaches the view and sends the
 * opening events. User actions become AdvertisementFormEvent objects passed to presenter.event.
 * The presenter answers through draw for the full form state, drawPhotoList for the photos,
 * handleEffect for one-off actions and printAdvertisementEnabled. The quota flag from the
 * arguments goes out with both the ViewCreated and the SubmitClicked events, and the presenter is
 * detached in onDestroyView.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTypefaceSpan
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementActivity
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementViewModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.NavigationController
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect.NavigateToPreview
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect.OpenCameraApp
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect.SetUserPresets
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect.ShowMessage
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEvent
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormViewModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.CategoryState
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ErrorState
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ErrorState.General
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ErrorState.NoError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ErrorState.Validation
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.AddressValidationError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.CategorySpinnerError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.CategoryValidationError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.DescriptionValidationError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.EmailValidationError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.PriceValidationError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.SubCategorySpinnerError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.ValidationErrorType.TitleValidationError
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.view.spinner.NWZSpinner
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.view.spinner.SpinnerListener
import de.dorderia.nwzkompakt.util.LayoutUtils
import timber.log.Timber

class AdvertisementFormFragment : Fragment(), AdvertisementFormView {

    /**
     * Assigned in onActivityCreated before any listener that calls it is registered. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AdvertisementFormPresenter

    // view properties (findViewById)
    private lateinit var contactDescription: TextView
    private lateinit var aboDescription: TextView
    private lateinit var generalTermsDescription: TextView
    private lateinit var descriptionEditText: TextInputEditText
    private lateinit var dataTermsDescription: TextView
    private lateinit var dataTermsCheckbox: CheckBox
    private lateinit var generalTermsCheckbox: CheckBox
    private lateinit var photoButton: FrameLayout
    private lateinit var submitButton: TextView
    private lateinit var adTitleEditText: TextInputEditText
    private lateinit var emailEditText: TextInputEditText
    private lateinit var addressEditTextPLZ: TextInputEditText
    private lateinit var addressEditTextOrt: TextInputEditText
    private lateinit var categorySpinner: NWZSpinner
    private lateinit var subCategorySpinner: NWZSpinner
    private lateinit var priceEditText: TextInputEditText
    private lateinit var priceTypeSpinner: NWZSpinner
    private lateinit var printCheckbox: CheckBox
    private lateinit var photoRecyclerView: RecyclerView
    private lateinit var descriptionLimit: TextView
    private lateinit var subCategorySpinnerContainer: RelativeLayout
    private lateinit var submitButtonOverlay: ImageView
    private lateinit var adTitleTextInputLayout: TextInputLayout
    private lateinit var priceTextInputLayout: TextInputLayout
    private lateinit var descriptionTextInputLayout: TextInputLayout
    private lateinit var emailInputLayout: TextInputLayout
    private lateinit var addressInputLayout1: TextInputLayout
    private lateinit var addressInputLayout2: TextInputLayout
    private lateinit var categorySpinnerOverlay: ImageView
    private lateinit var subCategorySpinnerOverlay: ImageView
    private lateinit var content: ScrollView
    private lateinit var progressBar: ProgressBar

    /**
     * Replaced by a new adapter on every drawPhotoList call and stays null until the first call.
     */
    var photoAdapter: PhotoAdapter? = null
    /**
     * A mutable copy of the last bitmaps handed to drawPhotoList, shared with photoAdapter. It is
     * unset until that first call.
     */
    lateinit var photoList: MutableList<Bitmap>

    /**
     * Every lateinit view field is assigned here, so later lifecycle callbacks and presenter
     * callbacks can use them. A missing id in the layout makes findViewById return null, which
     * fails on assignment to these non-null fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_advertisement_form, container, false)

        // views
        contactDescription = view.findViewById(R.id.contactDescription)
        aboDescription = view.findViewById(R.id.aboDescription)
        generalTermsDescription = view.findViewById(R.id.generalTermsDescription)
        descriptionEditText = view.findViewById(R.id.descriptionEditText)
        dataTermsDescription = view.findViewById(R.id.dataTermsDescription)
        dataTermsCheckbox = view.findViewById(R.id.dataTermsCheckbox)
        generalTermsCheckbox = view.findViewById(R.id.generalTermsCheckbox)
        photoButton = view.findViewById(R.id.photoButton)
        submitButton = view.findViewById(R.id.submitButton)
        adTitleEditText = view.findViewById(R.id.adTitleEditText)
        emailEditText = view.findViewById(R.id.emailEditText)
        addressEditTextPLZ = view.findViewById(R.id.addressEditTextPLZ)
        addressEditTextOrt = view.findViewById(R.id.addressEditTextOrt)
        categorySpinner = view.findViewById(R.id.categorySpinner)
        subCategorySpinner = view.findViewById(R.id.subCategorySpinner)
        priceEditText = view.findViewById(R.id.priceEditText)
        priceTypeSpinner = view.findViewById(R.id.priceTypeSpinner)
        printCheckbox = view.findViewById(R.id.printCheckbox)
        photoRecyclerView = view.findViewById(R.id.photoRecyclerView)
        descriptionLimit = view.findViewById(R.id.descriptionLimit)
        subCategorySpinnerContainer = view.findViewById(R.id.subCategorySpinnerContainer)
        submitButtonOverlay = view.findViewById(R.id.submitButtonOverlay)
        adTitleTextInputLayout = view.findViewById(R.id.adTitleTextInputLayout)
        priceTextInputLayout = view.findViewById(R.id.priceTextInputLayout)
        descriptionTextInputLayout = view.findViewById(R.id.descriptionTextInputLayout)
        emailInputLayout = view.findViewById(R.id.emailInputLayout)
        addressInputLayout1 = view.findViewById(R.id.addressInputLayout1)
        addressInputLayout2 = view.findViewById(R.id.addressInputLayout2)
        categorySpinnerOverlay = view.findViewById(R.id.categorySpinnerOverlay)
        subCategorySpinnerOverlay = view.findViewById(R.id.subCategorySpinnerOverlay)
        content = view.findViewById(R.id.content)
        progressBar = view.findViewById(R.id.progressBar)

        return view
    }

    companion object {

        /**
         * Read with requireArguments, so the fragment must carry an arguments bundle, as
         * newInstance provides. A bundle without this key yields false from getBoolean.
         */
        private const val BUNDLE_EXTRA_IS_QUOTA_REACHED = "bundle_extra_is_quota_reached"
        /**
         * Passed as the hint to the category spinner's update, and SUBCATEGORY_HINT to the
         * subcategory spinner's.
         */
        const val CATEGORY_HINT = "BITTE KATEGORIE WÄHLEN"
        const val SUBCATEGORY_HINT = "BITTE UNTERKATEGORIE WÄHLEN"

        @JvmStatic
        fun newInstance(isQuotaReached: Boolean = false) = AdvertisementFormFragment().apply {
            arguments = Bundle().apply {
                putBoolean(BUNDLE_EXTRA_IS_QUOTA_REACHED, isQuotaReached)
            }
        }
    }

    /**
     * Turns each text in subStrings into a bold, non-underlined link that opens the url at the
     * same position in urls, so urls needs an entry for every index of subStrings. Only the first
     * occurrence of each text is linked, and texts not found are skipped. Example: completeString
     * "Lies die AGB" with subString "AGB" gets a span over characters 9 to 12.
     */
    fun setMySpan(completeString: String, subStrings: List<String>, urls: List<String>, textView: TextView) {
        val string = SpannableString(completeString)
        // Loaded once and shared by all spans built in the loop below.
        val font: Typeface? = ResourcesCompat.getFont(requireContext(), R.font.work_sans_bold)

        for ((index, subString) in subStrings.withIndex()) {
            // one span per link so that each opens its own url
            val span = object : ClickableSpan() {

                override fun onClick(widget: View) {
                    // index is captured per loop pass, so each span opens its own paired url.
                    openBrowser(urls[index])
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // super applies the default link style, then the underline is switched off and
                    // the bold font marks the link instead.
                    ds.isUnderlineText = false
                    ds.typeface = font
                }

            }
            // indexOf gives -1 when the text is absent from the resource string, so no span is set
            // and setSpan never gets a negative start.
            if(completeString.indexOf(subString) > -1){
                string.setSpan(
                        span, completeString.indexOf(subString),
                        completeString.indexOf(subString) + subString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

        }

        textView.setText(string, TextView.BufferType.SPANNABLE)
        // Without LinkMovementMethod, taps would not reach the ClickableSpan and the links would
        // do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Styles the fixed texts and wires the description hint. It runs before onActivityCreated, so
     * none of this touches the presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val font = ResourcesCompat.getFont(requireContext(), R.font.work_sans_bold)

        run {
            val aboDescriptionText = requireContext().resources.getString(R.string.create_advertisement_abo_description)
            val spannable: Spannable = SpannableStringBuilder(aboDescriptionText)
            // The bold span covers a fixed character range of the resource string. If that string
            // changes, the range must be moved to match, and an end past the string's length makes
            // setSpan throw IndexOutOfBoundsException.
            spannable.setSpan(CustomTypefaceSpan("", font, .05f), 39,48,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            aboDescription.text = spannable
        }

        run {
            val completeTermsDataString = requireContext().resources.getString(R.string.create_advertisement_terms_data)
            // Must match the resource text exactly. Otherwise setMySpan finds no occurrence and
            // leaves the text unlinked.
            val subStrings = listOf("Datenschutzerklärung")
            val urls = listOf("https://www.publisher.example/privacy")
            setMySpan(completeTermsDataString, subStrings, urls, dataTermsDescription)

        }

        run {
            val completeGeneralTermsString = requireContext().resources.getString(R.string.create_advertisement_terms_general)
            // Each text pairs by position with the entry of urls below, so both lists must keep
            // the same order and length.
            val subStrings = listOf("AGB für die Verbreitung von Anzeigen und anderen Werbemitteln", "Informationspflicht nach Artikel 13 DSGVO", "Widerrufsbelehrung")
            val urls = listOf("https://www.publisher.example/terms/", "https://www.publisher.example/privacy", "https://www.publisher.example/terms/withdrawal")
            setMySpan(completeGeneralTermsString, subStrings, urls, generalTermsDescription)
        }

        run {
            val contactDescriptionText = requireContext().resources.getString(R.string.create_advertisement_contact_description)
            val spannable: Spannable = SpannableStringBuilder(contactDescriptionText)
            // Like the span above, this relies on a fixed character range within the current
            // wording of the resource string.
            spannable.setSpan(CustomTypefaceSpan("", font, .05f), 34,39,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            contactDescription.text = spannable
        }

        run {
            val descriptionText = resources.getString(R.string.create_advertisement_ad_description)

            descriptionEditText.hint = descriptionText

            // The hint text is cleared while the field has focus and restored when focus leaves,
            // whether or not text was typed.
            descriptionEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    descriptionEditText.hint = ""
                } else {
                    descriptionEditText.hint = descriptionText
                }
            }
        }
    }

    /**
     * Builds the presenter from the app component's dependencies. AdvertisementViewModel comes
     * from the activity's ViewModelProvider, so it is the instance shared with every other
     * fragment of that activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val marketCategoriesUseCase = App.getComponent().dataModule.marketCategoriesUseCase
        val threadingModule = App.getComponent().threadingModule
        val sharedPreferencesRepository = App.getComponent().dataModule.sharedPreferencesRepository
        val lifecycleOwner = viewLifecycleOwner
        val advertisementViewModel =
                ViewModelProviders.of(requireActivity()).get(AdvertisementViewModel::class.java)

        presenter = AdvertisementFormPresenter(
                marketCategoriesUseCase,
                threadingModule,
                sharedPreferencesRepository,
                lifecycleOwner,
                advertisementViewModel
        )

        // Listeners are registered before attach. Checkbox callbacks already call presenter.event,
        // which works because presenter was assigned just above.
        listenToViewEvents()
        presenter.attach(this)
        presenter.event(bundleToViewCreatedEvent())
        // Sends the checkbox states as they stand after view creation, so the presenter's terms
        // state matches the screen without waiting for a user click.
        presenter.event(
                AdvertisementFormEvent.TermsChecked(
                        dataTermsCheckbox.isChecked, generalTermsCheckbox.isChecked
                )
        )
    }

    /**
     * A missing key gives false here, the same default newInstance uses.
     */
    private fun bundleToViewCreatedEvent(): AdvertisementFormEvent.ViewCreated {
        return AdvertisementFormEvent.ViewCreated(
                requireArguments().getBoolean(BUNDLE_EXTRA_IS_QUOTA_REACHED)
        )
    }

    private fun listenToViewEvents() {

        photoButton.setOnClickListener {
            presenter.event(AdvertisementFormEvent.AddPhotoClicked())
        }

        // Each terms listener sends both states, the changed one from the callback and the other
        // one read from its checkbox.
        dataTermsCheckbox.setOnCheckedChangeListener { _, isSelected ->
            presenter.event(AdvertisementFormEvent.TermsChecked(isSelected, generalTermsCheckbox.isChecked))
        }

        generalTermsCheckbox.setOnCheckedChangeListener { _, isSelected ->
            presenter.event(AdvertisementFormEvent.TermsChecked(dataTermsCheckbox.isChecked, isSelected))
        }

        // Hides the keyboard, then gathers every field into a single event. Validation is left to
        // the presenter.
        submitButton.setOnClickListener {
            LayoutUtils.hideSoftwareKeyboard(activity)
            val submitEvent = AdvertisementFormEvent.SubmitClicked(
                    adTitleEditText.text.toString(),
                    descriptionEditText.text.toString(),
                    emailEditText.text.toString(),
                    addressEditTextPLZ.text.toString(),
                    addressEditTextOrt.text.toString(),
                    categorySpinner.selectedItem?.toString(),
                    subCategorySpinner.selectedItem?.toString(),
                    priceEditText.text.toString(),
                    priceTypeSpinner.selectedItem.toString(),
                    requireArguments().getBoolean(BUNDLE_EXTRA_IS_QUOTA_REACHED)
            )
            presenter.event(submitEvent)
        }

        // The current description length goes with the print flag, so the presenter can compute
        // the remaining-characters text when print is toggled.
        printCheckbox.setOnCheckedChangeListener { _, isChecked ->
            val descriptionLength = descriptionEditText.text?.length?:0
            presenter.event(AdvertisementFormEvent.PrintVersionChecked(isChecked, descriptionLength))
        }

        categorySpinner.addOnItemSelectedListener(SpinnerListener {
            presenter.event(AdvertisementFormEvent.CategorySelected(it))
        })

        priceTypeSpinner.addOnItemSelectedListener(SpinnerListener {
            presenter.event(AdvertisementFormEvent.PriceTypeSelected(it))
        })


        descriptionEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Fires on every edit, including setText, and sends only the new length. A null text
            // counts as 0.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val size = text?.length ?: 0
                presenter.event(AdvertisementFormEvent.DescriptionChanged(size))
            }
        })

        attachRecyclerViewTouchHelper()
    }

    /**
     * Lets photos be dragged left or right to reorder them. Swipe directions are 0, so onSwiped is
     * never triggered and stays empty.
     */
    private fun attachRecyclerViewTouchHelper() {
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {
            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                Timber.i("onMove")
                val sourcePosition = source.adapterPosition
                val targetPosition = target.adapterPosition

                // Only the two adapter positions are forwarded. This callback does not change
                // photoList or the adapter itself.
                presenter.event(AdvertisementFormEvent.PhotoMoved(sourcePosition, targetPosition))

                // Returning true tells ItemTouchHelper the move was accepted.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }
        })

        itemTouchHelper.attachToRecyclerView(photoRecyclerView)
    }

    /**
     * Handles one-off effects, which are performed once rather than kept in the drawn state.
     */
    override fun handleEffect(effect: AdvertisementFormEffect) {
        when (effect) {
            is SetUserPresets -> setUserPresets(effect)
            is NavigateToPreview -> navigateToPreview(effect)
            is OpenCameraApp -> selectImage(requireContext())
            is ShowMessage -> showMessage(effect.message)
        }
    }

    private fun showMessage(message: String?) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a three-option chooser. The choice is matched by its label, so the labels in options
     * and in the comparisons below must stay identical.
     */
    private fun selectImage(context: Context) {
        val options = arrayOf<CharSequence>("mit der Kamera", "aus der Galerie", "Abbrechen")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Fügen Sie ein Bild hinzu")
        builder.setItems(options) { dialog, item ->
            if (options[item] == "mit der Kamera") {
                (activity as AdvertisementActivity).dispatchTakePictureIntent()
            } else if (options[item] == "aus der Galerie") {
                (activity as AdvertisementActivity).checkPermissionsAndDispatchGalleryIntent()
            } else if (options[item] == "Abbrechen") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun printAdvertisementEnabled(enabled: Boolean) {
        printCheckbox.isEnabled = enabled
    }

    /**
     * Redraws the whole form from one state object on each call. The price type spinner gets no
     * hint, unlike the category spinners.
     */
    override fun draw(viewState: AdvertisementFormViewModel) {
        drawCategories(viewState.categoriesState)
        drawSpinner(viewState.priceTypes, null, priceTypeSpinner)
        drawPriceAmountState(viewState.priceAmountEnabled)
        drawLoading(viewState.isLoading)
        drawError(viewState.errorState)
        drawSubmitButton(viewState.termsAccepted)
        drawDescription(viewState.printEnabled, viewState.descriptionLimitText)
    }

    /**
     * Rebuilds the layout manager and adapter on every call instead of updating the old adapter.
     * An empty list hides the row.
     */
    override fun drawPhotoList(bitmaps: List<Bitmap>) {
        Timber.i("drawPhotoList")
        photoRecyclerView.visibility = if (bitmaps.isNotEmpty()) View.VISIBLE else View.GONE
        photoRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        photoList = bitmaps.toMutableList()

        photoAdapter = PhotoAdapter(requireContext(), photoList, presenter)

        photoRecyclerView.adapter = photoAdapter

        // Removes the decoration added by the previous call first, so spacing does not add up each
        // time the list is redrawn.
        if (photoRecyclerView.itemDecorationCount > 0) {
            photoRecyclerView.removeItemDecorationAt(0)
        }
        // 4 pixels on each side of every item puts 8 pixels between neighbouring photos.
        photoRecyclerView.addItemDecoration(HorizontalSpaceItemDecoration(4))
    }

    /**
     * Adds the same pixel offset on the left and right of every item, with no top or bottom
     * offset.
     */
    inner class HorizontalSpaceItemDecoration(private val horizontalSpaceWidth: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = horizontalSpaceWidth
            outRect.right = horizontalSpaceWidth
        }
    }


    /**
     * The remaining-characters text is always updated, but it is only visible while print is
     * enabled.
     */
    private fun drawDescription(printEnabled: Boolean, descriptionCharsLeft: String) {
        descriptionLimit.text = descriptionCharsLeft

        if (printEnabled) {
            descriptionLimit.visibility = View.VISIBLE
        } else {
            descriptionLimit.visibility = View.GONE
        }
    }

    private fun drawCategories(categoryState: CategoryState) {
        // With no top-level categories, both spinners and the subcategory container keep what they
        // last showed.
        if (categoryState.topLevelCategories.isEmpty()) return
        val categoryList = categoryState.topLevelCategories
        drawSpinner(categoryList, CATEGORY_HINT, categorySpinner)
        drawSubCategories(categoryState)
    }

    private fun drawSubCategories(categoryState: CategoryState) {
        if (hasSubCategories(categoryState)) {
            // subLevelCategories is keyed by the selected top-level index, and the !! relies on
            // the containsKey check in hasSubCategories. Example: index 2 with a key 2 shows that
            // list, while an index with no key hides the container.
            val subCategoryList = categoryState.subLevelCategories[categoryState.selectedCategoryIndex]
            drawSpinner(subCategoryList!!, SUBCATEGORY_HINT, subCategorySpinner)
            subCategorySpinnerContainer.visibility = View.VISIBLE
        } else {
            subCategorySpinnerContainer.visibility = View.GONE
        }
    }

    private fun hasSubCategories(categoryState: CategoryState): Boolean {
        return categoryState.subLevelCategories.isNotEmpty() &&
                categoryState.subLevelCategories.containsKey(categoryState.selectedCategoryIndex)
    }

    private fun drawSubmitButton(submitEnabled: Boolean) {
        // A visible overlay sits over the submit button while the terms are not accepted.
        submitButtonOverlay.visibility = if (submitEnabled) View.GONE else View.VISIBLE
    }

    private fun drawError(error: ErrorState) {
        when (error) {
            is NoError -> resetValidationErrors()
            is General -> drawGeneralError(error)
            is Validation -> drawValidationError(error)
        }
    }

    /**
     * Errors are cleared first, so a field fixed since the last submit loses its error and only
     * the current errors remain.
     */
    private fun drawValidationError(error: Validation) {
        resetValidationErrors()
        for (validationError in error.validationErrors) {
            when (validationError) {
                is CategorySpinnerError -> drawCategorySpinnerError(true)
                is CategoryValidationError -> drawCategorySpinnerError(true)
                is SubCategorySpinnerError -> drawSubCategorySpinnerError(true)
                is TitleValidationError -> setValidationError(adTitleTextInputLayout, validationError.message)
                is DescriptionValidationError -> setValidationError(
                        descriptionTextInputLayout, validationError.message)
                is EmailValidationError -> setValidationError(emailInputLayout, validationError.message)
                is AddressValidationError -> setValidationError(addressInputLayout1, validationError.message)
                is PriceValidationError -> setValidationError(priceTextInputLayout, validationError.message)
            }
        }
    }

    /**
     * Hides both spinner overlays and clears every text layout. Turning isErrorEnabled off after
     * clearing the message also removes the space reserved for the error line.
     */
    private fun resetValidationErrors() {
        drawCategorySpinnerError(false)
        drawSubCategorySpinnerError(false)
        val allTextInputLayouts = listOf(
                adTitleTextInputLayout,
                addressInputLayout1,
                addressInputLayout2,
                emailInputLayout,
                descriptionTextInputLayout,
                priceTextInputLayout
        )
        allTextInputLayouts.forEach {
            it.apply {
                error = null
                isErrorEnabled = false
            }
        }
    }

    private fun setValidationError(
            inputLayout: TextInputLayout,
            message: String
    ) = with(inputLayout) {
        // Enabled before the message is set, so the layout shows the new error text.
        isErrorEnabled = true
        error = message
    }

    private fun drawGeneralError(error: General) {
        // Shown as a short Toast rather than on a field, and field errors are left as they are.
        Toast.makeText(requireContext(), error.message, Toast.LENGTH_SHORT).show()
    }

    private fun drawCategorySpinnerError(isError: Boolean) {
        categorySpinnerOverlay.visibility = if (isError) View.VISIBLE else View.GONE
    }

    private fun drawSubCategorySpinnerError(isError: Boolean) {
        subCategorySpinnerOverlay.visibility = if (isError) View.VISIBLE else View.GONE
    }

    /**
     * INVISIBLE keeps the content's layout space, so the form does not shift when loading ends.
     */
    private fun drawLoading(loading: Boolean) {
        if (loading) {
            content.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        } else {
            content.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE

        }
    }

    /**
     * When disabled, the field is dimmed to 0.2 alpha and given TYPE_NULL so no keyboard opens.
     * When enabled, it accepts numbers with a decimal point.
     */
    private fun drawPriceAmountState(priceAmountActive: Boolean) {
        if (priceAmountActive) {
            priceEditText.isEnabled = true
            priceEditText.alpha = 1f
            priceEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else {
            priceEditText.isEnabled = false
            priceEditText.alpha = 0.2f
            priceEditText.inputType = InputType.TYPE_NULL
        }
    }

    private fun drawSpinner(
            items: List<String>,
            hint: String?,
            spinner: NWZSpinner
    ) {

        // An empty list leaves the spinner with its previous items.
        if (items.isEmpty()) return

        spinner.update(items, hint)
    }

    /**
     * Pre-fills contact fields. setText also fires any TextWatcher on these fields.
     */
    private fun setUserPresets(effect: SetUserPresets) {
        emailEditText.setText(effect.userEmail)
        addressEditTextPLZ.setText(effect.userAddressPLZ)
        addressEditTextOrt.setText(effect.userAddressOrt)
    }

    private fun navigateToPreview(effect: NavigateToPreview) {
        // Clears field errors before leaving, so they are gone if the user comes back to the form.
        resetValidationErrors()
        (requireActivity() as? NavigationController)?.apply {
            navigateToPreview(effect)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attach in onActivityCreated, so the presenter stops drawing to views that no
        // longer exist.
        presenter.detach()
    }

    fun openBrowser(url: String?) {
        var url = url
        if (url == null || url.isEmpty()) return
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://$url"
        val openUrlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(openUrlIntent)
    }

}
