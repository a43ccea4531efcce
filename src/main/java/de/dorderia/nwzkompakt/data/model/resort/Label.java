package de.dorderia.nwzkompakt.data.model.resort;

/**
 * A label the API may attach to a list card. The app shows none of its content, so it keeps no
 * fields.
 */
public class Label {
}
