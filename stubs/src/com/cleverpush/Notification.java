/*
 * Stand-in (not the vendor's code) for the notification model of the CleverPush SDK
 * (com.cleverpush), which no registry here serves. One push message as the API stand-in lists it
 * under GET <nwz.api.url>push/notifications:
 * {"id", "title", "text", "url", "mediaUrl", "createdAt", "customData": {...}, "channels": [...]}.
 */
package com.cleverpush;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Notification {

    private String id;
    private String title;
    private String text;
    private String url;
    private String mediaUrl;
    private String createdAt;
    private Map<String, String> customData;
    private List<String> channels;

    /** As Gson fills it from the push list. */
    public Notification() {
    }

    /** The message a tapped push carries into the app: its link and custom data. */
    public Notification(String url, Map<String, String> customData) {
        this.url = url;
        this.customData = customData;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Never null: a message without a link gives "".
     */
    public String getUrl() {
        return url != null ? url : "";
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Never null: a message without custom data gives an empty map.
     */
    public Map<String, String> getCustomData() {
        return customData != null ? customData : Collections.emptyMap();
    }

    /**
     * The channel ids the message was sent to. Empty means it was sent to every subscriber.
     */
    public List<String> getChannels() {
        return channels != null ? channels : Collections.emptyList();
    }
}
