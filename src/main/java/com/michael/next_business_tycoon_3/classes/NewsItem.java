/*
 * Holds one news entry's title, body, source, date, category and link as plain public fields; read
 * starts false and the constructor leaves it so.
 */
package com.michael.next_business_tycoon_3.classes;

public class NewsItem {
    public String body;
    public String link;
    public boolean read = false;

    public String source;
    public String title;
    public String category;
    public String date;

    public NewsItem(String title, String body, String source, String date, String category, String link) {
        this.title = title;
        this.body = body;
        this.source = source;
        this.date = date;
        this.category = category;
        this.link = link;
    }
}
