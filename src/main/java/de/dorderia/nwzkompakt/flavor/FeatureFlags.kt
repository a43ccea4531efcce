/*
 * Compile-time switches for this build flavor; as const vals they can be inlined wherever they are
 * checked.
 */
package de.dorderia.nwzkompakt.flavor

/*
Feature flags of this build flavor.
 */
@Suppress("ConstantLocale")
object FeatureFlags {
    const val ABO_VORTEILSWELT = true
    const val DRAWER_VIEWPAGER2 = false
    const val USE_GDPR_CONSENTMANAGER = true
    const val AGOF_SURVEY_ENABLED = false
    const val TOOLTIPS_ENABLED = true
}
