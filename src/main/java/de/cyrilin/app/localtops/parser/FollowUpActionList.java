package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.tools.Logging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

/** Object to store the received follow up actions
 */
public class FollowUpActionList implements Serializable {

    /**
     * The live list is returned, not a copy; callers add to it directly.
     */
    private final List<Action> actions = new ArrayList<>(0);

    /**
	 * @return the actions
	 */
	public List<Action> getActions() {
		return actions;
	}

    /**
     * Constant names are matched case-sensitively against the status attribute text.
     */
    public enum StatusKey {
        /**
         * noch keine Bestätigung vom Händler
         */
        open,
        /**
         * Bestätigung vom Händler
         */
        confirmed,
        /**
         * Termin/Anfrage abgelehnt
         */
        aborted,
        cancelled,
        /**
         * kann vom Anwender abgeschlossen werden,
         */
        ready,
        waiting,
        closed;

        /**
         * Gives null for a missing or unknown status and logs under the FollowUpAction tag.
         */
        static StatusKey fromAttribute(Attributes attributes, String attributeName, String location) {
            try {
                return valueOf(attributes.getValue(attributeName));
            } catch (IllegalArgumentException | NullPointerException e) {
                Logging.error(FollowUpAction.class.getName(), "missing or wrong key in " + location);
            }
            return null;
        }
    }

    /**
     * Only id and timestamp are fixed at construction; everything else may stay null until set.
     */
    public static class Action implements Serializable {

		private String subscriberName;
		private String subscriberStreet;
		private String subscriberZip;
		private String subscriberCity;
		private String subscriberPhone;

        private EagleAction actionKey;
        private String actionText;
        private String providerKey;
        private String providerName;
        private String publisher;
        private String record;
        private StatusKey statusKey;
        private String statusText;
        private String subscriberRating;
        private final int id;
        private final Date timestamp;

        //PUBLIC SETTER-s
		public void setActionKey(EagleAction action) {
            actionKey = action;
        }
        public void setActionText(String actionText) {
            this.actionText = actionText;
        }
        public void setProviderKey(String key) {
            providerKey = key;
        }
        public void setProviderName(String providerName) {
            this.providerName = providerName;
        }
        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
        public void setRecord(String key) {
            this.record = key;
        }
		/**
		 * @param subscriberName the subscriberName to set
		 */
		public void setSubscriberName(String subscriberName) {
			this.subscriberName = subscriberName;
		}
		/**
		 * @param subscriberStreet the subscriberStreet to set
		 */
		public void setSubscriberStreet(String subscriberStreet) {
			this.subscriberStreet = subscriberStreet;
		}
		/**
		 * @param subscriberCity the subscriberCity to set
		 */
		public void setSubscriberCity(String subscriberCity) {
			this.subscriberCity = subscriberCity;
		}
		/**
		 * @param subscriberZip the subscriberZip to set
		 */
		public void setSubscriberZip(String subscriberZip) {
			this.subscriberZip = subscriberZip;
		}
		/**
		 * @param subscriberPhone the subscriberPhone to set
		 */
		public void setSubscriberPhone(String subscriberPhone) {
			this.subscriberPhone = subscriberPhone;
		}

		/**
		 * @return the subscriberName
		 */
		public String getSubscriberName() {
			return subscriberName;
		}
		/**
		 * @return the subscriberStreet
		 */
		public String getSubscriberStreet() {
			return subscriberStreet;
		}
		/**
		 * @return the subscriberCity
		 */
		public String getSubscriberCity() {
			return subscriberCity;
		}
		/**
		 * @return the subscriberZip
		 */
		public String getSubscriberZip() {
			return subscriberZip;
		}
		/**
		 * @return the subscriberPhone
		 */
		public String getSubscriberPhone() {
			return subscriberPhone;
		}
		/**
         * Constructor for the follow-up action
         * @param id Id of the follow-up
         * @param timestamp Timestamp of the follow-up
         */
        public Action(final int id, final Date timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }

        // PUBLIC GETTER-s
        public String getActionText() { return actionText; }
        public EagleAction getActionKey() { return actionKey; }
        public String getProviderKey() { return providerKey; }
        public String getProviderName() { return providerName; }
        public String getPublisher() { return publisher; }
        public String getRecord() { return record; }
        
        /**
         * Sets the publisher and the record of this follow-up
         * @param publisher  Publisher Id
         * @param record Record Id
         */
        public void setPublisherAndRecord(final String publisher, final String record) {
            this.publisher = publisher;
            this.record = record;
        }

        public String getStatusText() {
            return statusText;
        }
        public void setStatusText(String statusText) { this.statusText = statusText; }
        public StatusKey getStatusKey() { return statusKey; }
        public void setStatusKey(StatusKey sk) { this.statusKey = sk; }

        public String getSubscriberRating() {
            return subscriberRating;
        }
        public void setSubscriberRating(String subscriberRating) { this.subscriberRating = subscriberRating; }

        public int getId() { return id; }
        public Date getTimestamp() { return timestamp; }
    }
}
