/*
 * Answer of MoinService.getMessages; in a Section, articleId and url are both nullable, so a
 * reader checks which one is set.
 */
package de.dorderia.nwzkompakt.data.api.model.moin

/**
 * The Moin messages, newest first. Each message has a date and its sections; a section links to
 * an article (articleId) or to a web page (url).
 */
data class Messages(val messages: List<Message>)

data class Message(val date: String, val sections: List<Section>)

data class Section(val title: String, val articleId: String?, val url: String?)
