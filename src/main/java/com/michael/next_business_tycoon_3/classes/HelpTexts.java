/*
 * Holds the fixed English help and tutorial texts as public static strings, one per topic. Each
 * text is built from literals joined with +, and line breaks come only from embedded \n sequences,
 * so whatever displays them must keep newlines. Nothing here formats the text or fills in values:
 * any number or label the texts mention is plain text that must be edited by hand.
 */
package com.michael.next_business_tycoon_3.classes;

public class HelpTexts {

    /**
     * Joined literals get no separator added, so each piece must carry its own spaces or \n. Here
     * \n\n leaves a blank line before the level section.
     */
    public static String companyHelp =
            "My company screen gives you main details about your company.\n\n" +
            "Company level:\n" +
            "shows your progress and as you advance in levels new features will open";

    /**
     * The trailing space inside the first literal is the only thing separating "strength" from
     * "notice" across the join.
     */
    public static String armyHelp =
            "On the army tab you can see details about your company army strength " +
                    "notice that strength is divided to ground and air.\n\n" +
                    "When you perform successful attacks your offensive score rises and and your army rank increases";

    public static String actionsHelp =
            "On the actions tab you can perform various business actions.\n\n" +
            "Further details on each action can be found in the specific screen";

    /**
     * The second literal starts with a single \n, so the revenues sentence begins on the next line
     * with no blank line between.
     */
    public static String financeHelp =
            "On the finance tab you can see your income and expenses balance from each field: business transportaion security and investments." +
            "\nyou can also see the revenues per action your company generates and the total value of your company.";

    public static String contractsHelp =
            "On the contracts tab you can see a list of running contracts\n you can participate in contracts in order to win valuable items in major discount";

    /**
     * Quotation marks around labels are escaped with a backslash. The 5 gold coins figure appears
     * here and again in referralHelp, so both strings need editing if that amount changes.
     */
    public static String upgradesHelp =
            "Get extra gold coins or upgrade your company.\n" +
            "You can also \"Enter a referral\" you Introduce to the game and get 5 extra gold coins!\n" +
            "referral code can be found using phone options button -> \"My company details\" ";

    /**
     * The cost of 5 actions is part of the text, not read from any game value.
     */
    public static String researchHelp =
            "Here You can research and buy upgrade for your company (cost 5 actions).\n" +
            "For example researching \"Expert accountants\" will allow you to perform larger deals.";

    /**
     * The third literal begins with a space because the second one ends mid-sentence.
     */
    public static String concessionHelp =
            "After buying a concession, you can enter various world sites and perform different actions:\n" +
            "Mine for resources, play soccer matches experiment army weapons and more.It is recommended to invest in specific area and use your investment" +
            " to make lots of money in the deffrent world sites.";

    public static String messagesHelp =
            "Here you can send and receive messages from other companies in the world.\n" +
            "Agree on truce, raise an alliance here is the place to make connections.";

    /**
     * Each of the first two literals ends in \n, so the text shows as three separate lines.
     */
    public static String worldSitesHelp =
            "On world sites you can perform severel actions like bet on NBA games, mine for resources perform experiments and more.\n" +
                    "Beside NBA, Eden gardens and Las vegas where you can bet freely, other sites require you to have specific investments for example to play soccer games you need to have a soccer team.\n" +
                    "In case of succeeding on the world site action your winnings will be calculated based on your investmsnt and investment type";

    public static String referralHelp =
            "For each friend you introduce to the game, you will get 5 gold coins!\n" +
            "your friend company referral code and id can be found using the device options button -> \"My company details\"";

    public static String stockMarketHelp =
            "Stock market is a very strong funding tool which can generate significant value!\n" +
            "If you believe in your company future and growth perform \"share buyback\" and watch your shares value soar\n" +
            "The \"Issue\" button allow you to issue more stocks to the market giving you the chance to own more stocks and gain more from company growth!";

    public static String issueStocksHelp =
            "When issuing stocks your shares outstanding amount increase\n" +
            "In the issue process your brokers will try to buy as much shares as they can so your current company shares will rise giving your company more value";

    /**
     * Ends with a newline, which leaves an empty last line wherever the text is shown.
     */
    public static String prestigeHelp =
            "New parameter is enabled for your company - Prestige!\n" +
            "Prestige points reflect the brand power of your company.\n" +
            "when becoming world size company you are measured not only by your products but also for your contribution to research progress social life and world economy.\n" +
            "Prestige point can be won at special world sites - Kennedy space center and shouldice hospital.\n" +
            "For each prestige point you win your income will rise while strengthening your position in the economy\n";

    public static String prestigeSiteHelp =
            "This is a prestige site!\n" +
            "The Kennedy space center and shouldice hospital are prestige sites\n" +
            "Upon success in prestige sites you will be given prestige points rather then money\n" +
            "Prestige points increase your brand power increasing your income corresponded for each point you earn!";

    public static String allianceCreatedHelp =
            "Congratulations on creating new alliance!\n" +
            "You can invite companies to join your alliance using the \"invite friends button\"";

    public static String allianceHelp =
            "Alliances are a great way to group with other companies\n" +
            "In an alliance you can plan moves and share knowledge with other companies in the game";

    /**
     * The \n\n at the start of the second literal sets the conduct rule apart from the usage note
     * by a blank line.
     */
    public static String chatHelp =
            "Chat rooms are shared by all the players in the game and can be used for sharing tips strategies and any other info regarding the game" +
            "\n\nbad language, insults or other offensive language is not allowed and may lead to being banned from the game";

    /**
     * Ends with two newlines, so anything shown after this tip starts after a blank line.
     */
    public static String tipHelp =
            "Tip: You can send personal message to other players by clicking on their post" +
            "\n\n";
}
