/*
 * Keeps the player's contracts in one ContractList, saves it as JSON under the "contracts"
 * preference and merges server updates into it. loadContracts has to come first: at level 3 or
 * above it reads the saved list once and asks ServerApi for the status of those ids and for
 * running contracts. Both answers return to this object through DataLoadListener. Status answers
 * restart timers or mark contracts finished, while new contracts are filtered by isAvailable and
 * appended. Finished contracts are then removed, the list is saved, and each registered listener
 * gets the same fetched data.
 */
package com.michael.next_business_tycoon_3.classes;

import android.util.Log;

import com.google.gson.Gson;
import com.michael.next_business_tycoon_3.api.ServerApi;
import com.michael.next_business_tycoon_3.listeners.DataLoadListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ContractManager implements DataLoadListener {

    /**
     * Set once loadContracts has run, so later calls don't reload; as a static it lasts as long as
     * the process.
     */
    public static boolean loaded;
    /**
     * Starts as the shared ContractList, but loadSavedContracts replaces it with the instance built
     * from the saved string. After a load it need not be ContractList.getInstance().
     */
    private ContractList store = ContractList.getInstance();

    private static ContractManager instance;

    /**
     * Created on the first addListener call and null until then, which both callbacks check before
     * forwarding.
     */
    private ArrayList<DataLoadListener> listeners;

    /**
     * Appends each fetched contract whose type passes isAvailable, in fetched order, and drops the
     * rest. store.contracts has to be a list already, which loadSavedContracts ensures before it
     * requests running contracts.
     */
    private void addAvailable(ArrayList<Contract> fetched) {
        for (Contract c : fetched) {
            if (isAvailable(c.type)) {
                store.contracts.add(c);
            }
        }
    }

    private ContractManager() {
    }


    public static ContractManager getInstance() {
        if (instance == null) {
            instance = new ContractManager();
        }
        return instance;
    }

    /**
     * Gives the current store an empty list; called when nothing is saved or the saved string
     * can't be read, so store.contracts is not null afterwards.
     */
    private void resetContracts() {
        store.contracts = new ArrayList<>();
    }

    private void persist() {
        saveContracts();
    }

    /**
     * Removes each contract that is finished (status 1) or resolved; removal goes through the
     * iterator so the list can change during the loop, and a null list is left alone.
     */
    public void removeFinished() {
         //removing finished contracts from current list
        if (store.contracts != null) {
            Iterator<Contract> it = store.contracts.iterator();
            while (it.hasNext()) {
                Contract item = it.next();
                if (item.status == 1 || item.resolved) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onContractsDataReceived(ArrayList<Contract> fetched) {
         // updating current list
        if (fetched != null) {
            for (Contract f : fetched) {
                for (Contract c : store.contracts) {
                    // Ids are matched one to one: a fetched contract with no stored match is
                    // ignored, and the inner loop stops at the first match.
                    if (f.contractId == c.contractId) {
                        // Server status 1 finishes the stored contract; if it is timed and not
                        // resolved, its ranking request goes out 30 s later.
                        if (f.status == 1) {
                            c.timeLeft = 0;
                            c.status = 1;
                            if (c.timed && !c.resolved) {
                                c.scheduleSubmit();
                            }
                        } else {
                            // Otherwise the server's remaining time replaces the local one and the
                            // countdown restarts from it.
                            c.timeLeft = f.timeLeft;
                            c.startTimer();
                        }
                        break;
                    }
                }
            }
            if (listeners != null) {
                for (DataLoadListener l : listeners) {
                    Log.d(GameUtils.LOG_TAG, "listener calling ContractsDataReceived");
                    l.onContractsDataReceived(fetched);
                }
            }
        } else {
            // With no server data, each stored contract is handled from its own saved state:
            // finished ones may schedule a submit, and the others resume from their saved
            // timeLeft.
            if (store.contracts != null) {
                for (Contract c : store.contracts) {
                    if (c.status == 1 ) {
                        c.timeLeft = 0;
                        c.status = 1;
                        if (c.timed && !c.resolved) {
                            c.scheduleSubmit();
                        }
                    } else {
                        c.startTimer();
                    }
                }
            }
        }
        // Runs after the updates, so contracts just set to status 1 leave the list before it is
        // saved.
        removeFinished();
        saveContracts();
    }

    public ArrayList<Contract> getContracts() {

        return store.contracts;

    }

    /**
     * The items are filtered by isAvailable, added and saved, and then handed to any registered
     * listener.
     */
    @Override
    public void onRunningContractsReceived(ArrayList<Contract> fetched) {
        addAvailable(fetched);
        saveContracts();
        if (listeners != null && listeners.size() > 0){
            for (DataLoadListener l: listeners) {
                l.onRunningContractsReceived(fetched);
            }
        }
    }

    /**
     * Below level 3 nothing happens and loaded stays false, so a later call after reaching level 3
     * still loads; from then on loaded blocks any further load.
     */
    public void loadContracts() {
        if (GameUtils.level >= 3 && !loaded) {
            loadSavedContracts();
            loaded = true;
        }
    }

    private void loadSavedContracts() {
        // Stays 0 when nothing is saved or reading fails; fetchRunningContracts is requested with
        // it in every case.
        int maxContractId = 0;
        ArrayList<Integer> list = new ArrayList<Integer>();
        String serial = GameUtils.getPreferences().getString("contracts", "");
        if (!serial.equals("")) {
            try {
                Gson gson = new Gson();
                store = gson.fromJson(serial, ContractList.class);
                for (Contract c : store.contracts) {
                    list.add(c.contractId);
                    if (c.contractId > maxContractId) {
                        maxContractId = c.contractId;
                    }
                }
                // Turns the id list into a comma-separated string, e.g. [4, 7, 9] becomes "4, 7,
                // 9"; an empty saved list gives an empty string, which is still sent.
                String final_list = list.toString().replace("[", "").replace("]", "");
                try {
                    ServerApi.fetchContractsStatus(final_list, this);
                } catch(Exception e) {
                    Log.e(GameUtils.LOG_TAG, "Exception getRunningCotracts: " + e.getMessage());
                }
            } catch (Exception e) {
                // A parse failure, or a saved object without a contracts list, ends here and
                // continues with an empty list.
                resetContracts();
                Log.d(GameUtils.LOG_TAG, "Exception reading contracts error: " + e.getMessage());
            }
        } else {
            // no locally saved contracts
            resetContracts();
        }

        try {
            ServerApi.fetchRunningContracts(maxContractId, this);
        } catch (Exception e) {
            Log.e(GameUtils.LOG_TAG, "Exception getRunningCotracts: " + e.getMessage());
        }

    }

    /**
     * Matches type exactly. Industry types follow the GameUtils unlock flags and army types follow
     * level thresholds, e.g. MEDIUM TANK needs level 4 and so is false at level 3. Raw materials
     * and some shops are always true, and any unlisted type, such as SOLDIER, returns false.
     */
    public boolean isAvailable(String type) {
        boolean available = false;
        if(type.equals("Taxi")) {
            available = true;
        } else if(type.equals("Bus")) {
            available = true;
        } else if(type.equals("Train")) {
            available = true;
        } else if(type.equals("Passengers plane")) {
            available = GameUtils.airLinesUnlocked;
        } else if(type.equals("Cargo plane")) {
            available = GameUtils.airLinesUnlocked;
        } else if(type.equals("Passengers ship")) {
            available = GameUtils.seaLinesUnlocked;
        } else if(type.equals("Cargo ship")) {
            available = GameUtils.seaLinesUnlocked;
        } else if(type.equals("Fast food")) {
            available = GameUtils.commerceUnlocked;
        } else if(type.equals("Shoes store")) {
            available = GameUtils.commerceUnlocked;
        } else if(type.equals("Supermarket")) {
            available = GameUtils.commerceUnlocked;
        } else if(type.equals("Pub")) {
            available = true;
        } else if(type.equals("Coffee shop")) {
            available = true;
        } else if(type.equals("Clothes shop")) {
            available = true;
        } else if(type.equals("Movie theater")) {
            available = true;
        } else if(type.equals("Mall")) {
            available = true;
        } else if(type.equals("Dance club")) {
            available = true;
        } else if(type.equals("Restaurant")) {
            available = true;
        } else if(type.equals("Living building")) {
            available = GameUtils.realEstateUnlocked;
        } else if(type.equals("Office building")) {
            available = GameUtils.realEstateUnlocked;
        }else if(type.equals("Tank")) {
            available = GameUtils.warIndustryUnlocked;
        } else if(type.equals("Fighter plane")) {
            available = GameUtils.warIndustryUnlocked;
        } else if(type.equals("Espionage Satellite")) {
            available = GameUtils.spaceUnlocked;
        } else if(type.equals("Communication Satellite")) {
            available = GameUtils.spaceUnlocked;
        } else if(type.equals("Defence Robot")) {
            available = GameUtils.roboticsUnlocked;
        }else if(type.equals("Smart bombs")) {
            available = GameUtils.nuclearUnlocked;
        } else if(type.equals("Ballistic missiles")) {
            available = GameUtils.nuclearUnlocked;
        } else if(type.equals("Industrial Bots")) {
            available = GameUtils.roboticsUnlocked;
        } else if(type.equals("ZTZ9600")) {
            available = GameUtils.advancedWarUnlocked;
        } else if(type.equals("KTZ9000")) {
            available = GameUtils.advancedWarUnlocked;
        } else if(type.equals("SMALL TANK")) {
            available = GameUtils.level >= 3;
        } else if(type.equals("MEDIUM TANK")) {
            available = GameUtils.level >= 4;
        } else if(type.equals("HEAVY TANK")) {
            available = GameUtils.level >= 5;
        } else if(type.equals("LIGHT ARTILLERY")) {
            available = GameUtils.level >= 3;
        } else if(type.equals("HEAVY ARTILLERY")) {
            available = GameUtils.level >= 4;
        } else if(type.equals("INTELLIGENCE AIRCRAFT")) {
            available = GameUtils.level >= 3;
        } else if(type.equals("ANTI AIRCRAFT")) {
            available = GameUtils.level >= 5;
        } else if(type.equals("AIRCRAFT")) {
            available = GameUtils.level >= 5;
        } else if(type.equals("GUNSHIP")) {
            available = GameUtils.level >= 5;
        } else if(type.equals("BATTLE CRUISER")) {
            available = GameUtils.level >= 5;
        } else if(type.equals("ANTI SHIP TURRET")) {
            available = GameUtils.level >= 5;
        } else if(type.equals("BALISTIC MISSILE")) {
            available = GameUtils.level >= 6;
        } else if(type.equals("Salt")) {
            available = true;
        } else if(type.equals("Iron")) {
            available = true;
        } else if(type.equals("Aluminum")) {
            available = true;
        }  else if(type.equals("Copper")) {
            available = true;
        } else if(type.equals("Silver")) {
            available = true;
        } else if(type.equals("Oil")) {
            available = true;
        } else if(type.equals("Gold")) {
            available = true;
        } else if(type.equals("Diamonds")) {
            available = true;
        } else if(type.equals("Gems")) {
            available = true;
        }
        return available;
    }

    /**
     * The same listener can be added twice and then receives each callback twice.
     */
    public void addListener(DataLoadListener l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

    /**
     * Writes the whole store, including resolved flags and timeLeft but not the transient timer;
     * apply writes in the background. Nothing is saved while GameUtils.getPreferences() returns
     * null.
     */
    public void saveContracts() {
        if (GameUtils.getPreferences() != null) {
            Gson gson = new Gson();
            String c_list = gson.toJson(store);
            GameUtils.getPreferences().edit().putString("contracts", c_list).apply();
        }
    }

    public void removeListener(DataLoadListener l) {
        if (listeners != null && l != null) {
            listeners.remove(l);
        }
    }

    /**
     * Updates only the first contract with this id; setting timed lets onFinish submit the bid
     * when the countdown ends. An unknown id changes and saves nothing.
     */
    public void onBidPlaced(int contractId, long bid, int ranking) {
        for (Contract c : store.contracts) {
            if (c.contractId == contractId) {
                c.bid = bid;
                c.ranking = ranking;
                c.timed = true;
                persist();
                break;
            }

        }


    }
}
