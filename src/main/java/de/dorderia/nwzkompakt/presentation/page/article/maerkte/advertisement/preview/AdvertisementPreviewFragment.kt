/*
 * Shows a read-only preview of a classified advertisement, built from the form's
 * navigate-to-preview effect, and lets the user submit it or go back. newInstance packs the
 * effect's fields into the fragment arguments. onActivityCreated builds the presenter from
 * app-level dependencies and the activity-scoped AdvertisementViewModel, wires the click listeners
 * and attaches the presenter. It then sends a ViewCreated event rebuilt from those arguments. The
 * presenter drives the screen back through the AdvertisementPreviewView callbacks: drawing, the
 * photo pager, the print info, the loading state and navigation. Views are bound in onCreateView,
 * styled in onViewCreated, and the presenter is detached in onDestroyView.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.repository.market.MarketCategoriesUseCase
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTypefaceSpan
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementActivity
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementViewModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.NavigationController
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.PhotoListModel
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.AdvertisementFormEffect
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model.AdvertisementPreviewEvent
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.preview.model.AdvertisementPreviewViewModel

import timber.log.Timber

class AdvertisementPreviewFragment : Fragment(), AdvertisementPreviewView {

    /**
     * The keys below are written by newInstance and read back by bundleToViewCreatedEvent, so both
     * must change together.
     */
    companion object {
        @JvmStatic
        fun newInstance(effect: AdvertisementFormEffect.NavigateToPreview) = AdvertisementPreviewFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_EXTRA_TITLE, effect.title)
                putString(BUNDLE_EXTRA_DESCRIPTION, effect.description)
                putString(BUNDLE_EXTRA_PRICE, effect.price)
                putString(BUNDLE_EXTRA_PRICE_TYPE, effect.priceType)
                putString(BUNDLE_EXTRA_EMAIL, effect.email)
                putString(BUNDLE_EXTRA_ADDRESS_PLZ, effect.addressPLZ)
                putString(BUNDLE_EXTRA_ADDRESS_ORT, effect.addressOrt)
                putString(BUNDLE_EXTRA_PARENT_CATEGORY, effect.parentCategory)
                putString(BUNDLE_EXTRA_CATEGORY, effect.category)
                putString(BUNDLE_EXTRA_CATEGORY_ID, effect.categoryId)
                putStringArrayList(BUNDLE_EXTRA_IMAGES, ArrayList(effect.images))
                putBoolean(BUNDLE_EXTRA_IS_PRINT_ENABLED, effect.isPrintEnabled)
            }
        }

        private const val BUNDLE_EXTRA_TITLE = "bundle_extra_title"
        private const val BUNDLE_EXTRA_DESCRIPTION = "bundle_extra_description"
        private const val BUNDLE_EXTRA_PRICE = "bundle_extra_price"
        private const val BUNDLE_EXTRA_PRICE_TYPE = "bundle_extra_price_type"
        private const val BUNDLE_EXTRA_EMAIL = "bundle_extra_email"
        private const val BUNDLE_EXTRA_ADDRESS_PLZ = "bundle_extra_address_plz"
        private const val BUNDLE_EXTRA_ADDRESS_ORT = "bundle_extra_address_ort"
        private const val BUNDLE_EXTRA_PARENT_CATEGORY = "bundle_extra_parent_category"
        private const val BUNDLE_EXTRA_CATEGORY = "bundle_extra_category"
        private const val BUNDLE_EXTRA_CATEGORY_ID = "bundle_extra_category_id"
        private const val BUNDLE_EXTRA_IMAGES = "bundle_extra_images"
        private const val BUNDLE_EXTRA_IS_PRINT_ENABLED = "bundle_extra_is_print_enabled"
    }

    /**
     * All lateinit view fields are assigned in onCreateView; touching one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var previewViewpager: ViewPager
    private lateinit var previewViewpagerContainer: FrameLayout
    private lateinit var previewLeft: ImageView
    private lateinit var previewRight: ImageView

    private lateinit var adTitle: TextView
    private lateinit var adCategory: TextView
    private lateinit var adPrice: TextView
    private lateinit var adDescription: TextView

    private lateinit var backButton: TextView
    private lateinit var submitButton: TextView

    private lateinit var adContactEmail: TextView
    private lateinit var adContactAddress: TextView

    private lateinit var adContactSubtitle: TextView
    private lateinit var aboInfo: TextView
    private lateinit var aboInfoGreenCheckmark: ImageView

    private lateinit var content: ScrollView
    private lateinit var progressBar: ProgressBar

    /**
     * Created in onActivityCreated and detached in onDestroyView; nothing else in this class
     * assigns it.
     */
    lateinit var presenter: AdvertisementPreviewPresenter

    /**
     * Only inflates and binds views here; styling and presenter setup wait for the later lifecycle
     * callbacks.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_advertisement_preview, container, false)

        adContactSubtitle = view.findViewById(R.id.adContactSubtitle)

        aboInfo = view.findViewById(R.id.aboInfo)

        previewLeft = view.findViewById(R.id.previewLeft)
        previewRight = view.findViewById(R.id.previewRight)

        submitButton = view.findViewById(R.id.submitButton)
        backButton = view.findViewById(R.id.backButton)

        adTitle = view.findViewById(R.id.adTitle)
        adCategory = view.findViewById(R.id.adCategory)
        adPrice = view.findViewById(R.id.adPrice)
        adDescription = view.findViewById(R.id.adDescription)
        adContactEmail = view.findViewById(R.id.adContactEmail)
        adContactAddress = view.findViewById(R.id.adContactAddress)

        previewViewpagerContainer = view.findViewById(R.id.previewViewpagerContainer)
        previewViewpager = view.findViewById(R.id.previewViewpager)

        aboInfoGreenCheckmark = view.findViewById(R.id.aboInfoGreenCheckmark)

        content = view.findViewById(R.id.content)

        progressBar = view.findViewById(R.id.progressBar)

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One bold typeface is shared by all four spans below, each with the same extra value
        // 0.05f passed to CustomTypefaceSpan.
        val workSans = ResourcesCompat.getFont(requireContext(), R.font.work_sans_bold)

        val contactSubTitleRes = requireContext().resources.getString(R.string.preview_advertisement_contact_subtitle)
        val contactSubTitle = SpannableStringBuilder(contactSubTitleRes)
        // This span uses fixed character positions 34 up to 39 of the localized string. The bolded
        // range therefore depends on the resource's wording at exactly those offsets, not on
        // matching any text.
        contactSubTitle.setSpan(
            CustomTypefaceSpan(
                "", workSans, 0.05f
            ),
            34, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        adContactSubtitle.text = contactSubTitle

        val aboInfoRes = requireContext().resources.getString(R.string.preview_advertisement_abo_info)
        val aboInfoText = SpannableStringBuilder(aboInfoRes)
        // These spans are located by text search instead of offsets. Each phrase gets bold only at
        // its first occurrence, and only if the resource string contains it.
        aboInfoText.setSpan(
            "Abonnenten-Vorteil", CustomTypefaceSpan(
                "", workSans, 0.05f
            )
        )
        aboInfoText.setSpan(
            "kostenlos", CustomTypefaceSpan(
                "", workSans, 0.05f
            )
        )
        aboInfoText.setSpan(
            "Wichtig:", CustomTypefaceSpan(
                "", workSans, 0.05f
            )
        )
        aboInfo.text = aboInfoText
    }

    /**
     * Wraps the first occurrence of textToSpan in the span. For example, if "Wichtig:" starts at
     * index 10, the span covers 10 up to 18. indexOf returns -1 when the phrase is absent, so
     * nothing is styled and no exception is raised.
     */
    private fun SpannableStringBuilder.setSpan(textToSpan: String, span: CustomTypefaceSpan) {
        val start = this.indexOf(textToSpan)
        if (start > -1) {
            this.setSpan(
                span, start, start + textToSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * The order matters. Listeners are set before attach, and attach runs before the ViewCreated
     * event, so the presenter already has its view when it handles the first event.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val marketCategoriesUseCase = App.component.dataModule.marketCategoriesUseCase
        val threadingModule = App.component.threadingModule
        val sharedPreferencesRepository = App.component.dataModule.sharedPreferencesRepository

        val lifecycleOwner = viewLifecycleOwner
        // Scoped to the activity rather than this fragment, so any fragment of the same activity
        // that asks for it gets the same instance.
        val advertisementViewModel = ViewModelProviders.of(requireActivity()).get(AdvertisementViewModel::class.java)

        presenter = AdvertisementPreviewPresenter(
            marketCategoriesUseCase,
            threadingModule,
            sharedPreferencesRepository,
            lifecycleOwner,
            advertisementViewModel
        )

        listenToViewEvents()
        presenter.attach(this)
        presenter.event(bundleToViewCreatedEvent())
    }

    private fun selectImage(context: Context) {
        (activity!! as AdvertisementActivity).dispatchGalleryIntent()
    }

    /**
     * Each click is turned into a presenter event instead of acting directly. The arrow events
     * carry View.FOCUS_LEFT or FOCUS_RIGHT, which the presenter hands back through
     * photoPreviewArrowScroll.
     */
    private fun listenToViewEvents() {
        previewLeft.setOnClickListener {
            presenter.event(AdvertisementPreviewEvent.PhotoPreviewArrowScroll(View.FOCUS_LEFT))
        }
        previewRight.setOnClickListener {
            presenter.event(AdvertisementPreviewEvent.PhotoPreviewArrowScroll(View.FOCUS_RIGHT))
        }

        submitButton.setOnClickListener {
            presenter.event(AdvertisementPreviewEvent.SubmitClicked())
        }
        backButton.setOnClickListener {
            presenter.event(AdvertisementPreviewEvent.BackClicked())
        }
    }

    /**
     * Every string argument is required and throws if missing. Images default to an empty list,
     * and the print flag defaults to false. The ViewCreated constructor takes email and address
     * before price, unlike the order used when writing the bundle.
     */
    private fun bundleToViewCreatedEvent(): AdvertisementPreviewEvent.ViewCreated {
        val title = requireArguments().getString(BUNDLE_EXTRA_TITLE)!!
        val description = requireArguments().getString(BUNDLE_EXTRA_DESCRIPTION)!!

        val price = requireArguments().getString(BUNDLE_EXTRA_PRICE)!!
        val priceType = requireArguments().getString(BUNDLE_EXTRA_PRICE_TYPE)!!

        val email = requireArguments().getString(BUNDLE_EXTRA_EMAIL)!!

        val addressPLZ = requireArguments().getString(BUNDLE_EXTRA_ADDRESS_PLZ)!!
        val addressOrt = requireArguments().getString(BUNDLE_EXTRA_ADDRESS_ORT)!!

        val parentCategory = requireArguments().getString(BUNDLE_EXTRA_PARENT_CATEGORY)!!
        val category = requireArguments().getString(BUNDLE_EXTRA_CATEGORY)!!
        val categoryId = requireArguments().getString(BUNDLE_EXTRA_CATEGORY_ID)!!

        val images = requireArguments().getStringArrayList(BUNDLE_EXTRA_IMAGES) ?: listOf()
        val isPrintEnabled = requireArguments().getBoolean(BUNDLE_EXTRA_IS_PRINT_ENABLED, false)

        return AdvertisementPreviewEvent.ViewCreated(
            title,
            description,
            email,
            addressPLZ,
            addressOrt,
            parentCategory,
            category,
            categoryId,
            price,
            priceType,
            images,
            isPrintEnabled
        )
    }

    /**
     * Drawing content also ends the loading state. The address is joined with one space, e.g.
     * "12345" and "Town" become "12345 Town".
     */
    override fun draw(viewModel: AdvertisementPreviewViewModel) {
        drawLoading(false)

        adTitle.text = viewModel.title
        adCategory.text = viewModel.category
        adPrice.text = viewModel.priceInfo
        adDescription.text = viewModel.description
        adContactEmail.text = viewModel.email
        adContactAddress.text = viewModel.addressPLZ + " " + viewModel.addressOrt
    }

    /**
     * The pager container and both arrow buttons are hidden together when there are no bitmaps. A
     * new adapter is still set even for an empty list, replacing any earlier photos.
     */
    override fun drawPhotoList(bitmaps: List<Bitmap>) {
        Timber.i("drawPhotoList")

        //Hide if empty images
        if (bitmaps.size > 0) {
            previewViewpagerContainer.visibility = View.VISIBLE
            previewLeft.visibility = View.VISIBLE
            previewRight.visibility = View.VISIBLE
        } else {
            previewViewpagerContainer.visibility = View.GONE
            previewLeft.visibility = View.GONE
            previewRight.visibility = View.GONE
        }

        previewViewpager.adapter = PreviewAdapter(bitmaps)
    }

    /**
     * The subscriber info text and its checkmark are shown or hidden as a pair.
     */
    override fun enablePrintInfo(enabled: Boolean) {
        aboInfo.visibility = if (enabled) View.VISIBLE else View.GONE
        aboInfoGreenCheckmark.visibility = if (enabled) View.VISIBLE else View.GONE

    }

    /**
     * INVISIBLE, not GONE, keeps both views' layout space, so switching between content and
     * spinner does not reflow the screen.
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
     * The dialog is skipped while the fragment has no context, e.g. after it has been detached.
     * The OK button only dismisses it.
     */
    override fun displayMessage(message: String) {
        if (context != null) {
            AlertDialog.Builder(context!!)
                .setMessage(message)
                .setNeutralButton(R.string.ok) { _: DialogInterface, _: Int -> }
                .create()
                .show()
        }
    }

    /**
     * ViewPager.arrowScroll moves one page in the given focus direction and does nothing past the
     * first or last page.
     */
    override fun photoPreviewArrowScroll(direction: Int) {
        previewViewpager.arrowScroll(direction)
    }

    /**
     * Delegates to PhotoListModel with the host activity as context; requireActivity throws if the
     * fragment is not attached.
     */
    override fun getOriginalBitmap(key: String, photoListModel: PhotoListModel): Bitmap? {
        return photoListModel.getOriginalBitmap(key, requireActivity())
    }

    /**
     * The as? cast turns this into a no-op when the host activity does not implement
     * NavigationController; the same holds for navigateToUploadError.
     */
    override fun navigateToUploadOk() {
        (requireActivity() as? NavigationController)?.navigateToUploadOk()
    }

    override fun navigateToUploadError() {
        (requireActivity() as? NavigationController)?.navigateToUploadError()
    }

    /**
     * Going back relies on the activity's back handling, which pops to whatever was shown before
     * the preview.
     */
    override fun navigateBack() {
        activity?.onBackPressed()
    }

    /**
     * Hides the content and shows the spinner; draw and hideLoadingScreen reverse it.
     */
    override fun showLoadingScreen() {
        drawLoading(true)
    }

    override fun hideLoadingScreen() {
        drawLoading(false)
    }

    /**
     * Pairs with attach in onActivityCreated, so the presenter stops calling into views that are
     * about to be released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }
}
