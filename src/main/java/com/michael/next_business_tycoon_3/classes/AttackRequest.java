package com.michael.next_business_tycoon_3.classes;

/**
 * An attack as it is sent to the server: who attacks whom, with which attack type and strength.
 */
public class AttackRequest {
    public int attackerCompanyId;
    public String attackerCompanyName;
    public int targetCompanyId;
    public String targetCompanyName;
    public int attackType;
    public int attackResult;
    public long attackStrength;

    public AttackRequest(int attackerCompanyId, String attackerCompanyName, int targetCompanyId,
                         String targetCompanyName, int attackType, int attackResult, long attackStrength) {
        this.attackerCompanyId = attackerCompanyId;
        this.attackerCompanyName = attackerCompanyName;
        this.targetCompanyId = targetCompanyId;
        this.targetCompanyName = targetCompanyName;
        this.attackType = attackType;
        this.attackResult = attackResult;
        this.attackStrength = attackStrength;
    }
}
