/*
 * Gson model of the remote configuration, exposed only through getters so that callers cannot
 * change it. The nested classes hold the kill switch and the consent settings. Either of them may
 * be null, independently of the other.
 */
package de.dorderia.nwzkompakt.data.repository.firebase.config;

import com.google.gson.annotations.SerializedName;

/**
 * The app's remote configuration: the JSON held by the Remote Config key "config" (LIVE) or
 * "config_staging" (every other environment). Missing parts stay null, a missing flag false.
 */
public class FirebaseConfig {

  /**
   * Null when the JSON has no emergencySwitch object, so callers must check before reading
   * enabled.
   */
  @SerializedName("emergencySwitch")
  private EmergencySwitch emergencySwitch;

  @SerializedName("consentManagerSettings")
  private ConsentManagerSettings consentManagerSettings;

  @SerializedName("deactivatePaywall")
  private boolean deactivatePaywall;

  public EmergencySwitch getEmergencySwitch() {
    return emergencySwitch;
  }

  public ConsentManagerSettings getConsentManagerSettings() {
    return consentManagerSettings;
  }

  public boolean getDeactivatePaywall() {
    return deactivatePaywall;
  }

  /**
   * Kill switch: when enabled, the app shows only the text and a button that opens buttonUrl.
   */
  public static class EmergencySwitch {
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("text")
    private String text;

    @SerializedName("buttonTitle")
    private String buttonTitle;

    @SerializedName("buttonUrl")
    private String buttonUrl;

    /**
     * Returns false both when the switch is off and when the JSON omits enabled.
     */
    public boolean getEnabled() {
      return enabled;
    }

    public String getText() {
      return text;
    }

    public String getButtonTitle() {
      return buttonTitle;
    }

    public String getButtonUrl() {
      return buttonUrl;
    }
  }

  public static class ConsentManagerSettings {
    /**
     * Milliseconds as a string; a value newer than the one last shown forces the consent screen
     * again.
     */
    @SerializedName("forceConsentTimestamp")
    private String forceConsentTimestamp;

    /**
     * Returned as raw text: callers parse the milliseconds themselves and must handle null or
     * non-numeric text.
     */
    public String getForceConsentTimestamp() {
      return forceConsentTimestamp;
    }
  }
}
