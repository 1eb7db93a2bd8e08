package com.michael.next_business_tycoon_3.classes;

/**
 * A private message or an alliance wall message: the company it was sent to and the one that sent
 * it.
 */
public class MessageRecord {
    public int companyId;
    public String companyName;
    public String sendingCompanyId;
    public String sendingCompanyName;
    public String messageText;
    public boolean isRead;
    public String dateTime;

    public MessageRecord(int companyId, String companyName, String sendingCompanyId, String sendingCompanyName,
                         String messageText, boolean isRead, String dateTime) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.sendingCompanyId = sendingCompanyId;
        this.sendingCompanyName = sendingCompanyName;
        this.messageText = messageText;
        this.isRead = isRead;
        this.dateTime = dateTime;
    }
}
