/*
 * Holds one alliance wall post: the sender's id, name, text and time, all set by the constructor.
 * Only the name and the text have getters.
 */
package com.michael.next_business_tycoon_3.classes;

/**
 * A message posted to the alliance wall.
 */
public class AllianceMessage {
    public int senderId;
    private String senderName;
    private String messageText;
    private String dateTime;

    public AllianceMessage(int senderId, String senderName, String messageText, String dateTime) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.messageText = messageText;
        this.dateTime = dateTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessageText() {
        return messageText;
    }
}
