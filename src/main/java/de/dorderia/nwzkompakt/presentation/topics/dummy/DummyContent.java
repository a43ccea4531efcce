/*
 * Empty item type named by TopicFragment's listener; it has no fields to fill.
 */
package de.dorderia.nwzkompakt.presentation.topics.dummy;

/**
 * The list template's content type. The topic list reports removals and its buttons, not taps on
 * an item, so DummyItem carries nothing.
 */
public class DummyContent {

	public static class DummyItem {
	}
}
