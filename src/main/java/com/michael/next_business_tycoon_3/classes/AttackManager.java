/*
 * Builds and holds the catalogue of attack types as UnitGroup entries and answers lookups on it.
 * One shared instance owns the attacks list. init clears that list and calls loadAttacks, which
 * appends one UnitGroup per attack type along with the army units it draws on and its bonus list.
 * getUnitsForAttack and getAttacksOpenLevel read the list, and getResultText turns a result code
 * into its label without touching it.
 */
package com.michael.next_business_tycoon_3.classes;

import android.util.Log;

import com.michael.next_business_tycoon_3.R;

import java.util.ArrayList;
import java.util.List;

public class AttackManager {

    private static AttackManager instance;

    /**
     * loadAttacks fills this in insertion order, and lookups scan it from the front, so the first
     * group with a given type wins.
     */
    public ArrayList<UnitGroup> attacks = new ArrayList<>();

    private AttackManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller reads and changes one attacks list.
     */
    public static AttackManager getInstance() {
        if (instance == null) {
            instance = new AttackManager();
        }
        return instance;
    }

    /**
     * Returns the smallest level among all groups, starting from 100. The result is never above
     * 100 and is exactly 100 when the list is empty; for example, groups at levels 5, 3 and 7 give
     * 3.
     */
    public int getAttacksOpenLevel() {
        int level = 100;
        for (UnitGroup group : attacks) {
            if (group.level < level) {
                level = group.level;
            }
        }

        Log.d(GameUtils.LOG_TAG, "getAttacksOpenLevel returning: "+level);
        return level;
    }

    /**
     * Returns getUnits() of the first group whose getType() equals id. It returns null when
     * nothing matches, including before anything is loaded, so callers must check for null.
     */
    public ArrayList<ArmyUnit> getUnitsForAttack(int id) {
        for (UnitGroup group : attacks) {
            if (group.getType() == id) {
                return group.getUnits();
            }
        }
        return null;
    }

    /**
     * Reloads the attack list (after casualties, and when the game data loads).
     */
    public static void init() {
        // Clearing first matters because loadAttacks only appends; running it on a filled list
        // would leave every attack type in the list twice.
        getInstance().attacks.clear();
        getInstance().loadAttacks();
    }

    /**
     * Appends eleven groups, one each for types 3, 4, 5, 2, 9, 6, 8, 7, 10, 12 and 1, without
     * clearing the list first.
     */
    public void loadAttacks() {
        List<UnitBonus> completedBonusUnits = new ArrayList<>();
        ArrayList<ArmyUnit> allGroundUnits = new ArrayList<>();
        // This one list object is passed to each of the three groups built next, of types 3, 4 and
        // 5.
        allGroundUnits.add(new ArmyUnit(1, "Soldiers"));
        allGroundUnits.add(new ArmyUnit(16, "Navy seals"));
        allGroundUnits.add(new ArmyUnit(2, "Small tank"));
        allGroundUnits.add(new ArmyUnit(3, "Medium tank"));
        allGroundUnits.add(new ArmyUnit(4, "Heavy tank"));
        allGroundUnits.add(new ArmyUnit(19, "Super heavy tanks"));



        // In each UnitBonus here, the third argument matches the number in its label. The second
        // is -1 where the label names attack power, and otherwise an ArmyUnit id from the lists
        // above, such as 6 for Light artillery.
        completedBonusUnits.add(new UnitBonus(1,-1,150, "150 ground attack power"));
        attacks.add(new UnitGroup(3, R.drawable.transport_icon, "Destroy transport", "Destroy enemy commercial transport units", 3, completedBonusUnits, 3, allGroundUnits,"ground defence units", "https://i.gifer.com/2cuO.gif", 5,0));

        // A fresh bonus list is made before each group because the previous list object was
        // already handed to the previous UnitGroup; adding to it would put the new bonus into that
        // group's list object.
        completedBonusUnits = new ArrayList<>();
        completedBonusUnits.add(new UnitBonus(1,-1,150, "150 ground attack power"));
        attacks.add(new UnitGroup(4, R.drawable.factory_icon,"Destroy business" ,"Destroy enemy commercial business units",3, completedBonusUnits, 3, allGroundUnits,"ground defence units", "https://i.gifer.com/2cuO.gif", 5,0));

        completedBonusUnits = new ArrayList<>();
        completedBonusUnits.add(new UnitBonus(1,-1,150, "150 ground attack power"));
        attacks.add(new UnitGroup(5, R.drawable.natural_resources_icon,"Destroy natural reources" ,"Destroy enemy natural resources warehouses",3, completedBonusUnits, 3
                , allGroundUnits,"ground defence units", "https://media.giphy.com/media/Ob9AzfCDBU90I/giphy.gif", 5,0));

        ArrayList<ArmyUnit> allArtilleryUnits = new ArrayList<>();
        completedBonusUnits = new ArrayList<>();
        allArtilleryUnits.add(new ArmyUnit(6, "Light artillery"));
        allArtilleryUnits.add(new ArmyUnit(7, "Heavy artillery"));
        allArtilleryUnits.add(new ArmyUnit(17, "MLRS artillery"));
        completedBonusUnits.add(new UnitBonus(0,6,30, "30 artillery units"));
        attacks.add(new UnitGroup(2, R.drawable.artillery_icon,"Artillery barrage" ,"Bomb enemy army units",4, completedBonusUnits, 3, allArtilleryUnits,"artillery",
                 "https://media.giphy.com/media/jOQ5D7zTG5BLO/giphy.gif", 5,0));

        completedBonusUnits = new ArrayList<>();
        ArrayList<ArmyUnit> allSpecialUnits = new ArrayList<>();
        allSpecialUnits.add(new ArmyUnit(8, "Special forces"));
        allSpecialUnits.add(new ArmyUnit(12, "Cyber soldiers"));
        completedBonusUnits.add(new UnitBonus(0,8,50, "50 special forces soldiers"));
        completedBonusUnits.add(new UnitBonus(0,12,10, "10 cyber soldiers"));
        attacks.add(new UnitGroup(9, R.drawable.hacker_icon,"Hack enemy banks" ,"Reveal enemy liquid cash and natural resources",4, completedBonusUnits, 3, allSpecialUnits,
                "ground defnece units",  "https://media.giphy.com/media/26FPKhUtNG3TW74f6/giphy.gif", 5,0));

        completedBonusUnits = new ArrayList<>();
        completedBonusUnits.add(new UnitBonus(0,8,50, "50 special forces soldiers"));
        completedBonusUnits.add(new UnitBonus(0,12,10, "10 cyber soldiers"));
        attacks.add(new UnitGroup(6, R.drawable.money_bag,"Steal money" ,"Infiltrate enemy banks and steal money",4, completedBonusUnits, 10, allSpecialUnits, "ground defnece units",
                 "https://media.giphy.com/media/VGwTq3G6a39cI/giphy.gif", 5,2));

        completedBonusUnits = new ArrayList<>();
        completedBonusUnits.add(new UnitBonus(0,12,25, "25 cyber soldiers"));
        attacks.add(new UnitGroup(8, R.drawable.gold_bars,"Steal resources" ,"Infiltrate enemy warehouses and steal resources",4, completedBonusUnits, 8, allSpecialUnits, "ground defnece units",
                "https://media.giphy.com/media/sTkPZBD1ZBPqw/giphy.gif", 5,1));


        completedBonusUnits = new ArrayList<>();
        // Rebinding allSpecialUnits to a new list leaves the list given to the type 9, 6 and 8
        // groups untouched, so only the type 7 group gets the intelligence aircraft list.
        allSpecialUnits = new ArrayList<>();
        allSpecialUnits.add(new ArmyUnit(13, "Inteligence aircrafts"));
        completedBonusUnits.add(new UnitBonus(0,13,25, "25 intelligence aircrafts"));
        attacks.add(new UnitGroup(7, R.drawable.radar,"Enemy recon" ,"reveal enemy army units",3, completedBonusUnits, 3, allSpecialUnits, "air defence units",
                "https://media.giphy.com/media/9uPRN02bvGG2s/giphy.gif", 5,0));

        completedBonusUnits = new ArrayList<>();
        ArrayList<ArmyUnit> allAirUnits = new ArrayList<>();
        allAirUnits.add(new ArmyUnit(10, "Aircrafts"));
        allAirUnits.add(new ArmyUnit(11, "Gunships"));
        allAirUnits.add(new ArmyUnit(20, "F-117 Nighthawk"));
        completedBonusUnits.add(new UnitBonus(2,-1,250, "250 air attack power"));
        attacks.add(new UnitGroup(10, R.drawable.aircraft,"Air strike" ,"Destroy enemy military ground units",5, completedBonusUnits, 5, allAirUnits, "air defence",
                "https://media.giphy.com/media/zcz8VPKMyTxp6/giphy.gif", 5,0));

        completedBonusUnits = new ArrayList<>();
        ArrayList<ArmyUnit> allNavalUnits = new ArrayList<>();
        allNavalUnits.add(new ArmyUnit(14, "Battle cruisers"));
        completedBonusUnits.add(new UnitBonus(0,14,250, "250 Battle cruisers"));
        attacks.add(new UnitGroup(12, R.drawable.battle_cruiser_icon,"Naval bombardment" ,"Destroy enemy army units",5, completedBonusUnits, 5,allNavalUnits, "Naval defence units",
                "https://media.giphy.com/media/b5jJbL7VsFwNa/giphy.gif", 5,0));

        completedBonusUnits = new ArrayList<>();
        ArrayList<ArmyUnit> allMissiles = new ArrayList<>();
        allMissiles.add(new ArmyUnit(5, "Balistic missles"));
        completedBonusUnits.add(new UnitBonus(0,5,50, "50 ballistic missiles"));
        attacks.add(new UnitGroup(1, R.drawable.missile_icon,"Ballistic missiles attack" ,"destroy enemy air defences",6, completedBonusUnits, 4, allMissiles, "air defence units",
                "https://media.giphy.com/media/Bom5hTsAsI8sFnH68k/giphy.gif", 5,0));

    }

    /**
     * Maps a result code to its label: 0 and 7 are failures, 1 to 3 rise from minor to major
     * success, and 5 and 6 give the company messages. Any other code, such as 4, yields the empty
     * string.
     */
    public static String getResultText(int type) {
        if (type == 0) {
            return "MINOR FAILURE";
        } else if (type == 7) {
            return "MAJOR FAILURE";
        } else if (type == 1) {
            return "MINOR SUCCESS";
        } else if (type == 2) {
            return "MEDIUM SUCCESS";
        } else if (type == 3) {
            return "MAJOR SUCCESS";
        } else if (type == 5) {
            return "NO SUCH COMPANY";
        } else if (type == 6) {
            return "DIFFERENT LEVEL COMAPNY";
        }

        return "";
    }


}
