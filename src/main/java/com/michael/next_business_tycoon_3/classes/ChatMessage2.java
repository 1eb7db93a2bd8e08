/*
 * Value object for one chat message that is read through getters; the full constructor fills it in
 * one step.
 */
package com.michael.next_business_tycoon_3.classes;

public class ChatMessage2 {
    private String message;
    private long number;
    private long messageId;
    private int priority;
    private String time;
    private String sender;
    private int type;

    /**
     * Leaves every field at its Java default, so getters return null for the strings and 0 for the
     * numbers. Only messageId and number have setters, so they are the only fields that can be
     * assigned afterwards.
     */
    public ChatMessage2() {
    }

    public ChatMessage2(String message, int senderId, long number, long messageId, int priority, String time, String sender, int type) {
        this.message = message;
        this.number = number;
        this.messageId = messageId;
        this.priority = priority;
        this.time = time;
        this.sender = sender;
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public String getTime() {
        return time;

    }

    public long getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public long getNumber() {
        return number;
    }

    public String getMessage() {
        return message;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
