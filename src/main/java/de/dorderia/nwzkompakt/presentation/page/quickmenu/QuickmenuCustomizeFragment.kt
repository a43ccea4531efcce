/*
 * Shows a screen where the user customizes the quick menu, with a presenter doing the logic and
 * this fragment acting as its view. The presenter is built in onCreateView from the
 * activity-scoped MainViewModel, the threading module, the shared-preferences repository and the
 * opened-from-main flag. It is attached in onStart and detached in onStop. Button clicks are
 * forwarded to it only between onResume and onPause. The presenter calls draw, which builds a
 * QuickmenuController over the list; saving and change checks go through that controller, so draw
 * must have run before either is used.
 */
package de.dorderia.nwzkompakt.presentation.page.quickmenu

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.EpoxyRecyclerView

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment
import de.dorderia.nwzkompakt.presentation.model.QuickmenuCustomizeViewModel
import de.dorderia.nwzkompakt.presentation.page.main.livedata.MainViewModel
import de.dorderia.nwzkompakt.util.LayoutUtils
import de.dorderia.nwzkompakt.util.NavigationBarUtils

import io.reactivex.rxjava3.functions.Action

import java.util.Timer

import timber.log.Timber

/**
 * Implements the presenter's view contract (draw, saveState, close, doubleCheckChoice) and
 * receives clicks for the save and close buttons.
 */
class QuickmenuCustomizeFragment : BaseFragment(), QuickmenuCustomizeView, View.OnClickListener {
    private lateinit var recyclerView: EpoxyRecyclerView
    private lateinit var controller: QuickmenuController
    private lateinit var presenter: QuickmenuCustomizePresenter
    private var title: TextView? = null
    private var text: TextView? = null
    private var done: View? = null
    private var closeStartConfig: View? = null
    private var paddingUpdateTimer: Timer? = null
    private var lastDeviceWidth = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quickmenu_customize, container, false)
        recyclerView = view.findViewById(R.id.recyclerview)
        closeStartConfig = view.findViewById(R.id.button_close)
        title = view.findViewById(R.id.title)
        text = view.findViewById(R.id.text)
        done = view.findViewById(R.id.button_save)
        // A new presenter is built every time the view is created; the flag is false when there
        // are no arguments or the key is missing.
        presenter = QuickmenuCustomizePresenter(
            ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java),
            App.getComponent().threadingModule,
            App.getComponent().dataModule.sharedPreferencesRepository,
            arguments?.getBoolean(ARG_OPENED_FROM_MAIN) ?: false
        )
        return view
    }

    override fun onStart() {
        super.onStart()
        // Paired with detach in onStop, so the presenter only talks to this view while the
        // fragment is started.
        presenter.attach(this)
    }

    override fun onResume() {
        super.onResume()
        // Listeners are set in onResume and removed in onPause, so clicks reach the presenter only
        // while the fragment is in the foreground.
        done?.setOnClickListener(this)
        closeStartConfig?.setOnClickListener(this)
    }

    override fun onPause() {
        done?.setOnClickListener(null)
        closeStartConfig?.setOnClickListener(null)
        super.onPause()
    }

    override fun onStop() {
        presenter.detach()
        super.onStop()
    }

    override fun draw(vm: QuickmenuCustomizeViewModel) {
        drawRecyclerView(vm)
    }

    override fun onClick(v: View) {
        presenter.onClick(v)
    }

    /**
     * controller is lateinit and set only in drawRecyclerView, so calling this before the first
     * draw throws UninitializedPropertyAccessException.
     */
    override fun isSettingsChanged(): Boolean = controller.settingsChanged

    override fun saveState() {
        controller.saveState()
        // Only when the controller reports changes is true posted to the shared MainViewModel;
        // postValue may be called from any thread.
        if (isSettingsChanged()) {
            ViewModelProvider(requireActivity()).get(MainViewModel::class.java).onQuickMenuSelectionChanged.postValue(true)
        }
    }
    override fun close() {
        activity?.onBackPressed()
    }

    override fun doubleCheckChoice(actionYes: Action?, actionNo: Action?) {
        // Fills in the default save-confirmation message.
        doubleCheckChoice("Wollen Sie Ihre Änderungen speichern?", actionYes, actionNo)
    }

    fun doubleCheckChoice(message: String, actionYes: Action?, actionNo: Action?) {
        // Shows nothing when the fragment has no context; posting to the main looper builds the
        // dialog on the UI thread even if the caller is on another thread.
        context?.also { context ->
            Handler(Looper.getMainLooper()).post {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(message).setPositiveButton("Ja") { _, _ ->
                    try {
                        actionYes?.run()
                    } catch (e: Exception) {
                        // Exceptions from the actions are logged and swallowed, so a failing
                        // action cannot crash the dialog's click handler.
                        Timber.e(e)
                    }
                }.setNegativeButton("Nein") { _, _ ->
                    try {
                        actionNo?.run()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }.create().show()
            }
        }
    }

    private fun drawRecyclerView(viewModel: QuickmenuCustomizeViewModel) {
        // Each draw replaces the controller, so isSettingsChanged reflects only the most recent
        // one.
        controller = QuickmenuController(viewModel.quickMenu, recyclerView, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Sets 100 dp of space below the last list item, once per list view.
        val paddingBottom = LayoutUtils.dpToPx(100)
        // RecyclerView adds up the offsets of all decorations, so without this scan two draws
        // would leave 200 dp under the last item.
        if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is VerticalSpaceItemDecoration }) {
            recyclerView.addItemDecoration(VerticalSpaceItemDecoration(paddingBottom))
        }
        recyclerView.setControllerAndBuildModels(controller)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // On tablets the fragment is detached and re-attached so its views are rebuilt for the new configuration.
        if(NavigationBarUtils.isTablet(resources)) {
            fragmentManager?.beginTransaction()?.detach(this)?.commitAllowingStateLoss()
            // The superclass call runs between the detach and attach transactions.
            super.onConfigurationChanged(newConfig)
            fragmentManager?.beginTransaction()?.attach(this)?.commitAllowingStateLoss()
        }

    }

    private fun handleTracking(viewModel: QuickmenuCustomizeViewModel) {
    }

    /**
     * Adds bottom space only to the last adapter position; views with no adapter position get no
     * offset. With 5 items, only position 4 gets paddingBottom.
     */
    inner class VerticalSpaceItemDecoration(private val paddingBottom: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition == RecyclerView.NO_POSITION) return
            if (itemPosition == state.itemCount - 1) {
                outRect.bottom = paddingBottom
            }
        }
    }

    companion object {
        const val ARG_OPENED_FROM_MAIN = "arg_opened_from_main"

        /**
         * The bundle may be null, in which case the opened-from-main flag reads as false.
         */
        fun newInstance(bundle: Bundle?): QuickmenuCustomizeFragment {
            val quickmenuCustomizeFragment = QuickmenuCustomizeFragment()
            quickmenuCustomizeFragment.arguments = bundle
            return quickmenuCustomizeFragment
        }
    }
}
