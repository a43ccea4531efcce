package de.dorderia.nwzkompakt.data.api.model.market

/**
 * The ordering customer: mail, first name (name), customer number (person) and last name (user).
 */
data class User(val mail: String, val name: String, val person: String, val user: String)
