package com.michael.next_business_tycoon_3.classes;

/**
 * A chat room line. chatType is the room: 0 getting started, 1 tips and tricks, 2 misc. id is
 * the server's, rising with each message.
 */
public class ChatMessage {
    public int id;
    public String messageText;
    public int companyId;
    public String companyName;
    public int chatType;
    public String dateTime;

    public ChatMessage(String messageText, int companyId, String companyName, int chatType, String dateTime) {
        this.messageText = messageText;
        this.companyId = companyId;
        this.companyName = companyName;
        this.chatType = chatType;
        this.dateTime = dateTime;
    }
}
