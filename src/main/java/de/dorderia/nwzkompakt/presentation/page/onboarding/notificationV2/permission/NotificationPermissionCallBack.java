/*
 * A single-method interface, so Java and Kotlin callers can pass a lambda.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.permission;

/**
 * Answer to OnboardingActivity.getNotificationPermission: whether the app may post notifications.
 */
public interface NotificationPermissionCallBack {

    void onPermissionResult(boolean isGranted);
}
