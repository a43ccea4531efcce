/*
 * Stand-in (not the vendor's code) for CmpConfig of the consent SDK under net.norrorel.sdk, which
 * no registry here serves. The one shared configuration of the consent layer (INSTANCE): CMP id,
 * delivery domain, app name, language and timeout. The stand-in reaches no server and shows no
 * layer, so it keeps them without reading them.
 */
package net.norrorel.sdk.consentlayer.model;

public final class CmpConfig {

    public static final CmpConfig INSTANCE = new CmpConfig();

    private String id;
    private String domain;
    private String appName;
    private String language;
    private int timeout;

    private CmpConfig() {
    }

    /**
     * The values are only kept here; the SDK uses them to reach its server.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * In milliseconds.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
