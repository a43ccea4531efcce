/*
 * Enum whose getName() returns the lower-case value sent to the API, so TOPIC gives topic, while
 * name() still gives TOPIC.
 */
package de.dorderia.nwzkompakt.data.enums;

/**
 * What a follow or unfollow is about. getName() is the value the API takes as "type".
 */
public enum SubscriptionType {
    CATEGORY("category"),
    AUTHOR("author"),
    TOPIC("topic");

    private final String value;

    SubscriptionType(String value) {
        this.value = value;
    }

    public String getName() {
        return value;
    }
}
