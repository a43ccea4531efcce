/*
 * Sets up Firebase Analytics and Google Analytics for the app and reports article views to
 * Firebase. Construction builds both clients, opts the Google Analytics app out, then creates its
 * tracker from XML config. Each article view becomes one "article_view" event, built from the
 * article's fields plus the user id read from the data module's shared preferences. Browser URLs
 * whose host matches a configured domain get campaign parameters appended.
 */
package de.dorderia.nwzkompakt.component.module

import android.app.Application
import android.os.Bundle

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

import de.dorderia.nwzkompakt.Constants
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.data.model.article.Article
import de.dorderia.nwzkompakt.util.DateUtils
import de.dorderia.nwzkompakt.util.UrlUtils

import java.net.URL

import timber.log.Timber

class TrackingModule(application: Application, dataModule: DataModule) {

    val applicationContext = application.applicationContext

    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
    val sharedPreferencesRepository = dataModule.sharedPreferencesRepository

    val googleAnalytics: GoogleAnalytics = GoogleAnalytics.getInstance(applicationContext)
    var googleAnalyticsTracker: Tracker
        private set

    init {
        // Google Analytics is kept opted out
        googleAnalytics.setAppOptOut(true)
        // The tracker is still created after the opt-out, so the property always holds a value.
        googleAnalyticsTracker = googleAnalytics.newTracker(R.xml.global_tracker)
    }

    fun getFirebaseTracker(): FirebaseAnalytics {
        return firebaseAnalytics
    }

    fun setUserId(userId: String) {
        firebaseAnalytics.setUserId(userId)
    }

    fun logArticleViewEvent(article: Article) {

        Timber.d("newTracking logArticleViewEvent ${article.title}")

        // This read blocks the calling thread, and it returns null when nothing is stored.
        val userId: String? = sharedPreferencesRepository.getStringSynchronously("nwz.user.id", null)
        // Null, empty and the not-found sentinel all count as "ausgeloggt"; any other id counts as
        // "eingeloggt".
        val loginStatusString = if (userId.isNullOrEmpty() || userId == "nwz.shared.preferences.keyNotFound") "ausgeloggt" else "eingeloggt"

        val params = Bundle().apply {
            putString("article_dcId", article.docId)
            putString("article_eidosId", article.articleId)
            putString("article_headline", article.title ?: "none")
            putString("article_category", article.metadata?.ressort?.title ?: "none")
            // Author titles are joined with "|", so ["A","B"] gives "A|B". A null metadata, topics
            // or author list gives "none", but an empty list gives "".
            putString("article_author", article.metadata?.topics?.author?.map { it.title }?.joinToString("|") ?: "none")

            // A date that fails to parse becomes null here and is then sent as "none".
            val dateString = try {
                DateUtils.toReadableDateWithoutLocale("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", article.date)
            } catch (e: Exception) {
                null
            }
            putString("article_date", dateString ?: "none")
            putString("article_type", article.articleType ?: "none")
            putString("article_content", if (article.isPlus) "paid" else "free")// hier gemeint ist Plus content oder nicht
            putString("login_status", loginStatusString)
            // Only null becomes "none", so an empty id or the sentinel string is sent as it is.
            putString("custom_user_id", userId ?: "none")
        }

        firebaseAnalytics.logEvent("article_view", params)
    }

    fun handleInternalClickout(browserUrl: String): String {
        // A malformed URL throws here and falls to the catch, which returns the input unchanged.
        return try {
            val url = URL(browserUrl)
            for (domain in Constants.TRACKING_INTERNAL_CLICKOUT_DOMAINS)
                // The match is a case-insensitive substring test on the host, and the first
                // matching domain returns at once.
                if (url.host.contains(domain, true))
                    return UrlUtils.maybeAddParameter(browserUrl, "utm_source=intern&utm_medium=snapp&utm_campaign=android")
            browserUrl
        } catch (e: Exception) {
            browserUrl
        }
    }
}
