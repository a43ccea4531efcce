/*
 * Carries either entered credentials with subscription state, or a login error message, depending
 * on the constructor used. error is non-null only in the error form, which also has empty strings
 * and hasAbo false.
 */
package de.dorderia.nwzkompakt.presentation.model;

public class LoginViewModel {
	public final String username;
	public final String password;
	public final String error;

	public final boolean hasAbo;

	public LoginViewModel(String username, String password, boolean hasAbo) {
		this.username = username;
		this.password = password;
		this.hasAbo = hasAbo;
		this.error = null;
	}

	public LoginViewModel(String error) {
		this.username = "";
		this.password = "";
		this.hasAbo = false;
		this.error = error;
	}
}
