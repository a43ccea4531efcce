/*
 * Immutable holder of the account benefits the register screen shows.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.data.model.register.Benefits;

/**
 * The register screen's data: the advantages of an account.
 */
public class RegisterViewModel {

    private final Benefits benefits;

    public RegisterViewModel(Benefits benefits) {
        this.benefits = benefits;
    }

    public Benefits getBenefits() {
        return benefits;
    }
}
