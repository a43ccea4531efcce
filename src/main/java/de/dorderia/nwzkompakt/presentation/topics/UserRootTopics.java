/*
 * Holds a list of topic ids in two nested holders. The list passed in is stored and returned as
 * is, so edits through the getter change this object; TopicPresenter gives each one its own copy.
 */
package de.dorderia.nwzkompakt.presentation.topics;

import java.util.List;

/**
 * The ids of the topics the user follows, as the topic list edits them:
 * data.getTopics().getTopics().
 */
public class UserRootTopics {
	public final Data data;

	UserRootTopics(List<String> topicIds) {
		data = new Data(new Topics(topicIds));
	}

	public static class Data {
		private final Topics topics;

		Data(Topics topics) {
			this.topics = topics;
		}

		public Topics getTopics() {
			return topics;
		}
	}

	public static class Topics {
		private final List<String> topics;

		Topics(List<String> topics) {
			this.topics = topics;
		}

		public List<String> getTopics() {
			return topics;
		}
	}
}
