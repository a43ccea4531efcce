/*
 * Shows the confirmation screen after an advertisement upload, with two buttons that each open an
 * external link. Clicks go to an UploadOkPresenter as events, and the presenter resolves the link
 * from string resources and calls openBrowser here. onCreateView binds the buttons first; then
 * onViewCreated creates and attaches the presenter, and onDestroyView detaches it so it no longer
 * holds the view. navigateQuotaToForm forwards to the hosting activity only when that activity
 * implements NavigationController.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_ok

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.NavigationController

class UploadOkFragment : Fragment(),
    UploadOkView {

    /**
     * A new presenter is created on every onViewCreated, so a recreated view never reuses the old
     * one.
     */
    lateinit var presenter: UploadOkPresenter

    private lateinit var okSubmitButton1: TextView
    private lateinit var okSubmitButton2: TextView

    companion object {

        @JvmStatic
        fun newInstance() = UploadOkFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_advertisement_upload_ok, container, false)
        okSubmitButton1 = view.findViewById(R.id.okSubmitButton1)
        okSubmitButton2 = view.findViewById(R.id.okSubmitButton2)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = UploadOkPresenter()

        okSubmitButton1.setOnClickListener { presenter.event(UploadOkEvent.Submit1) }
        okSubmitButton2.setOnClickListener { presenter.event(UploadOkEvent.Submit2) }

        presenter.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }


    override fun navigateQuotaToForm() {
        // If the host is not a NavigationController, this call does nothing.
        val navigationController = requireActivity() as? NavigationController ?: return
        navigationController.navigateQuotaToForm()
    }

    override fun openBrowser(url: String?) {
        if (!url.isNullOrEmpty()) {
            val hasHttpScheme = url.startsWith("http://") || url.startsWith("https://")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(if (hasHttpScheme) url else "http://$url"))
            startActivity(intent)
        }
    }
}
