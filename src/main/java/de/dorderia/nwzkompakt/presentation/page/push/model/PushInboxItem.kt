package de.dorderia.nwzkompakt.presentation.page.push.model

/**
 * One message of the push inbox. url is "" for a message without a link; customData carries the
 * sender's extra values (e.g. "isPremium", "shareUrl").
 */
data class PushInboxItem(
    val id: String,
    val title: String?,
    val text: String?,
    val url: String,
    val imageUrl: String?,
    val createdAt: String?,
    val customData: Map<String, String>
)
