/*
 * Holds the contracts list as one object that Gson can write and read; contracts is null until
 * ContractManager assigns a list.
 */
package com.michael.next_business_tycoon_3.classes;

import java.util.ArrayList;

public class ContractList {

    private static ContractList instance;

    ArrayList<Contract> contracts;

    private ContractList() {
        // prevent external instantiation
    }

    public static ContractList getInstance() {
        if (instance == null) {
            instance = new ContractList();
        }

        return instance;
    }

}
