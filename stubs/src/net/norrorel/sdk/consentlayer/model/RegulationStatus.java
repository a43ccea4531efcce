/*
 * Stand-in (not the vendor's code) for RegulationStatus of the consent SDK under
 * net.norrorel.sdk, which no registry here serves. Which regulation the stored consent was given
 * under, kept as an int (see CMPStorageV2).
 */
package net.norrorel.sdk.consentlayer.model;

import net.norrorel.sdk.shared.infrastructure.memory.CMPStorage;

public enum RegulationStatus {
    /** Nothing stored. */
    UNKNOWN(CMPStorage.EMPTY_DEFAULT_INT),
    /** Consent given under the GDPR, the only regulation the stand-in's consent layer records. */
    GDPR(1);

    private final int value;

    RegulationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown number gives UNKNOWN.
     */
    public static RegulationStatus fromInt(int value) {
        for (RegulationStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
