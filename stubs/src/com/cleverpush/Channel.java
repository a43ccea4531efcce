/*
 * Stand-in (not the vendor's code) for the push channel model of the CleverPush SDK
 * (com.cleverpush), which no registry here serves. One channel a user can subscribe to, as the
 * API stand-in lists it under GET <nwz.api.url>push/channels: {"id": "...", "name": "..."}.
 */
package com.cleverpush;

public class Channel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
