/*
 * Screen with two buttons that sends each tap to a QuotaPresenter as a QuotaEvent and carries out
 * the presenter's answers. The presenter either moves on to the form through the hosting activity
 * or opens a web address in an external app. The views are found in onCreateView; in onViewCreated
 * the presenter is created, wired to the buttons and attached. It is detached in onDestroyView, so
 * presenter callbacks reach this fragment only while its view exists.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.quota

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

class QuotaFragment : Fragment(), QuotaView {
    private lateinit var quotaSubmitButton1: TextView
    private lateinit var quotaSubmitButton2: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_advertisement_quota, container, false)

        quotaSubmitButton1 = view.findViewById(R.id.quotaSubmitButton1)
        quotaSubmitButton2 = view.findViewById(R.id.quotaSubmitButton2)

        return view
    }

    lateinit var presenter: QuotaPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = QuotaPresenter()

        quotaSubmitButton1.setOnClickListener {
            presenter.event(QuotaEvent.Submit1)
        }

        quotaSubmitButton2.setOnClickListener {
            presenter.event(QuotaEvent.Submit2)
        }

        presenter.attach(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    companion object {
        @JvmStatic
        fun newInstance(): QuotaFragment {
            return QuotaFragment()
        }
    }

    override fun navigateQuotaToForm() {
        val activity = requireActivity()
        // If the host activity does not implement NavigationController, the call does nothing.
        if (activity is NavigationController) {
            activity.navigateQuotaToForm()
        }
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
