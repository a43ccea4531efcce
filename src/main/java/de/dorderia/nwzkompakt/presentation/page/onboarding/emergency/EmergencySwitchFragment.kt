/*
 * Onboarding screen that shows an emergency notice taken from the config held by the app's
 * firebase repository. onCreateView reads that config once, while inflating. When the config has
 * an emergencySwitch entry, its button title and text fill the layout, and the button opens the
 * entry's buttonUrl through the hosting BaseActivity. Without that entry, the layout stays as
 * inflated.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.emergency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment

class EmergencySwitchFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = EmergencySwitchFragment()

        @JvmField
        val TAG: String = EmergencySwitchFragment::class.java.canonicalName!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_emergency_switch, container, false)


        val button: Button = view.findViewById(R.id.emergency_button)
        val textView: TextView = view.findViewById(R.id.emergency_textview)

        val firebaseData = App.getComponent().dataModule.firebaseRepository.firebaseData
        val config = firebaseData.config
        if (config?.emergencySwitch != null) {
            button.text = config.emergencySwitch.buttonTitle
            textView.text = config.emergencySwitch.text
            // The click listener is set only if the host is a BaseActivity at creation time. Any
            // other host gets a button with no click handler.
            if (activity is BaseActivity) {
                button.setOnClickListener { (this.activity as BaseActivity?)!!.openBrowser(config.emergencySwitch.buttonUrl) }
            }
        }

        return view
    }
}
