/*
 * Stand-in (not the vendor's code) for PublisherRestriction of the consent SDK under
 * net.norrorel.sdk, which no registry here serves. One purpose's publisher restriction, kept as
 * the vendor text it is stored with (see CMPStorageV2).
 */
package net.norrorel.sdk.common.decoder;

public class PublisherRestriction {

    private final int purposeId;
    private final String vendors;

    public PublisherRestriction(int purposeId, String vendors) {
        this.purposeId = purposeId;
        this.vendors = vendors;
    }

    public int getPurposeId() {
        return purposeId;
    }

    /**
     * The vendor text in the form it is stored in the preferences.
     */
    public String getVendorsAsNSUSerDefaultsString() {
        return vendors;
    }
}
