/*
 * Keeps the player's army as one shared object: a list of unit types with counts, active flags and
 * stats, plus ground and air upgrade levels. load fills it from SharedPreferences as Gson JSON. It
 * falls back to a built-in default roster when the default flag is set, nothing is stored, or
 * parsing fails; save writes the shared instance back. Attack code looks units up by id to read
 * counts and power, and applyCasualties shrinks counts after an attack and saves. writeUnits sends
 * each unit's count to the server under a per-id name.
 */
package com.michael.next_business_tycoon_3.classes;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.michael.next_business_tycoon_3.R;
import com.michael.next_business_tycoon_3.api.ServerApi;

public class ArmyManager {

    /**
     * Key under which the whole manager is stored as Gson JSON in SharedPreferences.
     */
    private static final String ARMY_KEY = "army";

    /**
     * Shared instance; a successful load replaces it, so code should read it through getInstance
     * after load rather than keep an older reference.
     */
    private static ArmyManager instance;

    /**
     * Null until load runs; each lookup below checks for null and then returns 0, a zero Stats, or
     * does nothing.
     */
    public ArrayList<ArmyUnit> units;
    /**
     * Read by UnitGroup.computeAttack, which adds 5% of ground attack per level; getUnitPower only
     * logs these levels.
     */
    public int groundUpgradeLevel = 0;
    public int airUpgradeLevel = 0;


    /**
     * The object created here has no units, so load must run before lookups return anything.
     */
    public static ArmyManager getInstance() {
        if (instance == null) {
            instance = new ArmyManager();
        }
        return instance;
    }


    private void initUnits() {
        // Lookups match on unit id, not list position, so the ids here need not be in order. They
        // run 1 to 20, each once, and index SERVER_NAMES in writeUnits.
        units = new ArrayList<>();

        units.add(new ArmyUnit(1, "SOLDIER", "ALL ROUND", new Stats(1, 1, 1, 0), 1, R.drawable.soldier, 0, 100, 50000, 3, 4, true, false));
        units.add(new ArmyUnit(16, "NAVY SEAL", "ALL ROUND", new Stats(2, 2, 2, 0), 1, R.drawable.navyseal, 0, 130, 50000, 3, 5, false, true));
        units.add(new ArmyUnit(2, "SMALL TANK", "GROUND CONTROL", new Stats(7, 7, 1, 0), 1, R.drawable.minitank, 0, 450, 50000, 3, 22, true, false));
        units.add(new ArmyUnit(3, "MEDIUM TANK", "GROUND CONTROL", new Stats(9, 9, 2, 0), 1, R.drawable.mediumtank, 0, 700, 50000, 4, 31, true, false));
        units.add(new ArmyUnit(4, "HEAVY TANK", "GROUND CONTROL", new Stats(11, 11, 3, 0), 1, R.drawable.heavytank, 0, 1000, 50000, 5, 40, true, false));
        units.add(new ArmyUnit(19, "SUPER HEAVY TANK", "GROUND CONTROL", new Stats(15, 15, 5, 0), 1, R.drawable.superheavytank, 0, 1300, 50000, 5, 52, false, true));
        units.add(new ArmyUnit(12, "CYBER SOLDIER", "CYBER WARFARE", new Stats(3, 2, 0, 0), 1, R.drawable.cybersoldier, 0, 200, 50000, 4, 8, true, false));
        units.add(new ArmyUnit(6, "LIGHT ARTILLERY", "RANGED ATTACK", new Stats(8, 2, 0, 0), 1, R.drawable.artillerygun, 0, 250, 50000, 3, 12, true, false));
        units.add(new ArmyUnit(8, "SPECIAL FORCES", "SPECIAL OPS", new Stats(10, 2, 1, 0), 1, R.drawable.specialforce, 0, 300, 50000, 4, 12, true, false));
        units.add(new ArmyUnit(7, "HEAVY ARTILLERY", "RANGED ATTACK", new Stats(12, 5, 0, 0), 1, R.drawable.heavyartillery, 0, 500, 50000, 4, 29, true, false));
        units.add(new ArmyUnit(17, "MLRS ARTILLERY", "RANGED ATTACK", new Stats(16, 8, 0, 0), 1, R.drawable.multiplerocketartillery, 0, 650, 50000, 4, 38, false, true));
        units.add(new ArmyUnit(13, "INTELLIGENCE AIRCRAFT", "INTELLIGENCE", new Stats(0, 0, 5, 0), 1, R.drawable.intelairplane, 0, 800, 50000, 3, 40, true, false));
        units.add(new ArmyUnit(9, "ANTI AIRCRAFT", "AIR DEFENCE", new Stats(0, 2, 10, 0), 1, R.drawable.antiairplane, 0, 300, 50000, 5, 17, true, false));
        units.add(new ArmyUnit(18, "AVENGER ANTI-AIRCRAFT", "AIR DEFENCE", new Stats(0, 4, 14, 0), 1, R.drawable.averngerantiair, 0, 400, 50000, 5, 23, false, true));
        units.add(new ArmyUnit(10, "AIRCRAFT", "AIR ATTACK", new Stats(0, 4, 10, 25), 1, R.drawable.airplane, 0, 2200, 50000, 5, 115, true, false));
        units.add(new ArmyUnit(20, "F-117 NIGHTHAWK", "AIR ATTACK", new Stats(0, 8, 10, 40), 1, R.drawable.stealthairplane, 0, 3000, 50000, 5, 157, false, true));
        units.add(new ArmyUnit(11, "GUNSHIP", "AIR ATTACK", new Stats(0, 4, 2, 20), 1, R.drawable.gunhip, 0, 1500, 50000, 5, 88, true, false));
        units.add(new ArmyUnit(14, "BATTLE CRUISER", "SEA BOMBARDMENT", new Stats(20, 5, 0, 0), 1, R.drawable.bystroyenie, 0, 2000, 50000, 5, 117, true, false));
        units.add(new ArmyUnit(15, "ANTI SHIP TURRET", "SEA DEFENCE", new Stats(3, 20, 0, 0), 1, R.drawable.antiship, 0, 1500, 100000, 5, 71, true, false));
        units.add(new ArmyUnit(5, "BALISTIC MISSILE", "RANGED ATTACK", new Stats(20, 0, 0, 0), 1, R.drawable.missile, 0, 700, 100000, 6, 25, true, false));


        // update prefs
        SharedPreferences prefs = GameUtils.getPreferences();
        if (prefs != null) {
            // Gson leaves out static fields, so only the unit list and the two upgrade levels are
            // stored. This writes the shared instance, which is the object being filled when load
            // is called through getInstance.
            prefs.edit().putString(ARMY_KEY, new Gson().toJson(instance)).apply();
        }
    }


    /**
     * Sums cost times count over active units only. For example, two active units with cost 100
     * and counts 3 and 5 give 800, and a null list gives 0. It uses the cost field, while
     * getUnitCost returns price.
     */
    public long getTotalCost() {
        long total = 0;
        if (units != null)
            for (ArmyUnit unit : units)
                if (unit.active) total += unit.cost * unit.count;
        return total;
    }


    /**
     * Adds each active unit's four stats times its count; inactive units add nothing. The defence
     * (second) gains 5% per level of research 35, as ground and air attacks gain theirs in
     * UnitGroup.computeAttack.
     */
    public Stats getTotalPower() {
        Stats totalPower = new Stats();
        if (units != null)
            for (ArmyUnit unit : units)
                if (unit.active) {
                    Stats power = unit.power;
                    int count = unit.count;
                    totalPower.fourth += power.fourth * count;
                    totalPower.third += power.third * count;
                    totalPower.second += power.second * count;
                    totalPower.first += power.first * count;
                }
        // Defence bonus: with defence 200 and research level 3 this adds 200 * 15 / 100 = 30,
        // giving 230; level 0 adds nothing.
        totalPower.second += totalPower.second * (5 * GameUtils.getResearchLevel(35)) / 100;
        return totalPower;
    }


    /**
     * Returns the count of the first unit with this id, or 0 when no unit matches or units is
     * null.
     */
    public int getUnitCount(final int id) {
        if (units != null)
            for (ArmyUnit unit : units)
                if (unit.id == id) return unit.count;
        return 0;
    }


    /**
     * Upgrade levels are only logged here. The stored Stats of the first matching unit are
     * returned as that same object, so a caller that changes it changes the army. An unknown id
     * gets a new all-zero Stats.
     */
    public Stats getUnitPower(final int id) {
        Log.d(GameUtils.LOG_TAG, "getUnitPowerById id: " + id);
        Log.d(GameUtils.LOG_TAG, "ground_upgrade_lvl: " + groundUpgradeLevel + " air_upgrade_lvl: " + airUpgradeLevel);
        if (units != null)
            for (ArmyUnit unit : units)
                if (unit.id == id) {
                    return unit.power;
                }
        return new Stats(0, 0, 0, 0);
    }


    /**
     * Returns the unit's price field, not the cost that getTotalCost sums, or 0 for an unknown id.
     */
    public int getUnitCost(final int id) {
        if (units != null)
            for (ArmyUnit unit : units)
                if (unit.id == id) return unit.price;
        return 0;
    }


    /**
     * Clears the list first, then fills it one of three ways. A successful parse replaces the
     * static instance, so this object keeps the empty list and callers should fetch getInstance
     * again.
     */
    public void load() {
        units = new ArrayList<>();
        if (GameUtils.useDefaultArmy) {
            initUnits();
            return;
        }
        // getString returns the empty default when nothing has been saved under the key.
        String json = GameUtils.getPreferences().getString(ARMY_KEY, "");
        // create instance if empty
        if (json.equals("")) {// if nothing is stored in the app. then create units
            initUnits();
        } else {
            try {
                // Gson builds a new object from the stored units and upgrade levels, without
                // calling initUnits.
                instance = new Gson().fromJson(json, ArmyManager.class);
            } catch (Exception e) {
                try {
                    // On a bad stored value the defaults are rebuilt and written over it before
                    // the server copy is requested; fetchUserArmy declares JSONException, which is
                    // only printed.
                    initUnits();
                    ServerApi.fetchUserArmy();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Log.e(GameUtils.LOG_TAG, "Exception getting army from GSON error: " + e.getMessage() + " stack: " + e.getStackTrace());
            }
        }
    }


    public void setAirUpgradeLevel(final int level) {
        airUpgradeLevel = level;
    }


    /**
     * Sets the flag on every unit with this id; inactive units count toward neither getTotalCost
     * nor getTotalPower. Nothing is saved here.
     */
    public void setUnitActive(int id, boolean active) {
        if (units != null)
            for (ArmyUnit unit : units) {
                if (unit.id == id) {
                    Log.d(GameUtils.LOG_TAG, "setting id: " + id + active);
                    unit.active = active;
                }
            }

    }


    public void setGroundUpgradeLevel(final int level) {
        groundUpgradeLevel = level;
    }


    /**
     * Counts of zero or below are stored as 0. This does not save; callers such as applyCasualties
     * call save.
     */
    public void setUnitCount(final int id, int count) {
        if (units != null)
            for (ArmyUnit unit : units)
                if (unit.id == id) {
                    if (count <= 0) {
                        unit.count = 0;
                    } else unit.count = count;
                }
    }


    /**
     * The unit list comes from AttackManager for the given attack, but counts are read and written
     * on this army by id. Removal rounds down: 37 units at 20% lose 37 * 20 / 100 = 7, leaving 30.
     * Each entry in the result is preceded by a newline, such as a newline then 7 SOLDIER. With no
     * units the result is empty, and save runs either way.
     */
    public String applyCasualties(int attackId, int casualties_proc) {
        // This local list shadows the field; the army's own list is changed only through
        // setUnitCount.
        ArrayList<ArmyUnit> units = AttackManager.getInstance().getUnitsForAttack(attackId);
        String casualties_string = "";
        if (units != null) {
            for (ArmyUnit unit : units) {
                int original_count = getUnitCount(unit.id);
                int removed = original_count * casualties_proc / 100;
                setUnitCount(unit.id, original_count - removed);
                casualties_string = casualties_string + "\n" + removed + " " + unit.name;
            }
        }
        save();
        return casualties_string;
    }


    /**
     * Each unit id indexes SERVER_NAMES, so ids must lie between 0 and 20, or
     * ArrayIndexOutOfBoundsException is raised. Inactive units are sent too.
     */
    public void writeUnits(RequestParams params) {
        if (units != null)
            for (ArmyUnit unit : units)
                params.put(SERVER_NAMES[unit.id], String.valueOf(unit.count));
    }

    /**
     * The names the server keeps the units under, by unit id; ServerApi.fetchUserArmy reads the
     * army back under the same names.
     */
    private static final String[] SERVER_NAMES = {"", "SOLDIER", "SMALL_TANK", "MEDIUM_TANK", "HEAVY_TANK",
            "BALISTIC_MISSLE", "LIGHT_ARTILLERY", "HEAVY_ARTILLERY", "SPECIAL_FORCES", "ANTI_AIRCRAFT", "AIRCRAFT",
            "GUNSHIP", "CYBER_WARRIOR", "INTELLIGENCE_AIRCRAFT", "BATTLE_CRUISER", "ANTI_SHIP_SHORE_TURRET",
            "NAVY_SEAL", "MLRS", "AVENGER", "CONCEPT_TANK", "STEALTH_AIR"};

    /**
     * Writes the shared instance, not necessarily this object, with apply, which stores
     * asynchronously; when preferences are unavailable nothing is saved.
     */
    public void save() {
        SharedPreferences prefs = GameUtils.getPreferences();
        if (prefs != null)
            prefs.edit().putString(ARMY_KEY, new Gson().toJson(instance)).apply();

    }

}
