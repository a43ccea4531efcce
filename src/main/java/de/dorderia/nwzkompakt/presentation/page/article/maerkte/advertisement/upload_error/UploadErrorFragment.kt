/*
 * Error screen with one button whose tap goes to an UploadErrorPresenter as Submit1. The presenter
 * answers by calling navigateErrorToPreview, which steps back through the activity's back
 * handling. The button is found in onCreateView; the presenter is created, wired and attached in
 * onViewCreated and detached in onDestroyView.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.upload_error

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import de.dorderia.nwzkompakt.R

class UploadErrorFragment : Fragment(), UploadErrorView {

    private lateinit var errorSubmitButton1: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_advertisement_upload_error, container, false)

        errorSubmitButton1 = view.findViewById(R.id.errorSubmitButton1)

        return view
    }

    lateinit var presenter: UploadErrorPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = UploadErrorPresenter()

        errorSubmitButton1.setOnClickListener {
            presenter.event(UploadErrorEvent.Submit1)
        }

        presenter.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    companion object {
        @JvmStatic
        fun newInstance(): UploadErrorFragment {
            return UploadErrorFragment()
        }
    }

    override fun navigateErrorToPreview() {
        // Goes back by the same route as the system back key; with no attached activity nothing
        // happens.
        activity?.onBackPressed()
    }

    override fun openBrowser(url: String?) {
        if (!url.isNullOrEmpty()) {
            var finalUrl = url
            if (!finalUrl.startsWith("http://") && !finalUrl.startsWith("https://")) {
                finalUrl = "http://$finalUrl"
            }
            val openUrlIntent = Intent(Intent.ACTION_VIEW)
            openUrlIntent.data = Uri.parse(finalUrl)
            startActivity(openUrlIntent)
        }
    }

}
