package com.michael.next_business_tycoon_3.classes;

import java.util.ArrayList;

public class CompanyData {

    String name;
    String description;
    int level;
    int companyId;
    ArrayList<Perk> perks;
    long revenue;
    int rank;
    String tag;
    public int score;


    public CompanyData(int level, int companyId, String extra2, String name, String description, String tag, ArrayList<Perk> perks, long revenue, int rank, String extra1, int score){
        this.companyId = companyId;
        this.level = level;
        this.name = name;
        this.description = description;
        this.perks = perks;
        this.revenue = revenue;
        this.rank = rank;
        this.tag = tag;
        this.score = score;
    }

    /**
     * The alliance id, which callers pass in the first slot.
     */
    public int getId() {
        return level;
    }

    /**
     * The creator's company id, which callers pass in the second slot (0 where a reply leaves it
     * out).
     */
    public int getOwnerId() {
        return companyId;
    }

    /**
     * The alliance score, which callers pass in the revenue slot; the score field holds the member
     * count.
     */
    public long getScore() {
        return revenue;
    }

    /**
     * The logo number GameUtils.getAllianceLogo turns into a drawable. Alliances choose no logo, so
     * it follows the alliance id and each alliance keeps its own.
     */
    public int getLogo() {
        return level;
    }

    public void setCountry(String country) {
        this.tag = country;
    }

    public void setSlogan(String slogan) {
        this.description = slogan;
    }

    public String getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }

    public int getCompanyId() {
        return companyId;
    }

    public ArrayList<Perk> getPerks() {
        return perks;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public long getRevenue() {
        return revenue;
    }

    public String getDescription() {
        return description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
