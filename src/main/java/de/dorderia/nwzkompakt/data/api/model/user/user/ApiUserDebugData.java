package de.dorderia.nwzkompakt.data.api.model.user.user;

/**
 * The user endpoint's debug block. It is passed on with the User; the app reads none of its
 * content, so it keeps no fields.
 */
public class ApiUserDebugData {
}
