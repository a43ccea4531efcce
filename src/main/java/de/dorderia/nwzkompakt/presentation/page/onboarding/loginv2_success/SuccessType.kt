/*
 * Four fixed variants; a when over them must cover all four or use else.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success

/**
 * Which variant LoginSuccessFragment shows after a login: with subscription, without, without
 * but reached through the trial link, or the 14-day trial.
 */
enum class SuccessType {
    ABO,
    NO_ABO,
    NO_ABO_FROM_TRIAL_LINK,
    FOURTEEN_DAYS_TRIAL
}
