/*
 * Fixed lookup tables that map an item id to its title, description and price strings. Ids 1, 2,
 * 6, 8, 20, 48 and 49 are known; any other id gets an empty string from every method.
 */
package com.welsatec.util;

public class Iap {
    public static String GetTitle(int i) {
        switch (i) {
            case 1:
                return "基地复活";
            case 2:
                return "20颗水晶";
            case 6:
                return "80000金币";
            case 8:
                return "100颗水晶";
            case 20:
                return "240颗水晶";
            case 48:
                return "800000金币";
            case 49:
                return "600颗水晶";
            default:
                return "";
        }
    }

    /**
     * Returns the same text as GetTitle for every id.
     */
    public static String GetDesc(int i) {
        switch (i) {
            case 1:
                return "基地复活";
            case 2:
                return "20颗水晶";
            case 6:
                return "80000金币";
            case 8:
                return "100颗水晶";
            case 20:
                return "240颗水晶";
            case 48:
                return "800000金币";
            case 49:
                return "600颗水晶";
            default:
                return "";
        }
    }

    /**
     * Gives the price as a decimal string; ids 48 and 49 share the same price.
     */
    public static String GetPrice(int i) {
        switch (i) {
            case 1:
                return "2.0";
            case 2:
                return "2.0";
            case 6:
                return "6.0";
            case 8:
                return "8.0";
            case 20:
                return "20.0";
            case 48:
                return "48.0";
            case 49:
                return "48.0";
            default:
                return "";
        }
    }

    /**
     * Gives GetPrice times 100 as an integer string: id 6 is 6.0 there and 600 here.
     */
    public static String GetPriceByFen(int i) {
        switch (i) {
            case 1:
                return "200";
            case 2:
                return "200";
            case 6:
                return "600";
            case 8:
                return "800";
            case 20:
                return "2000";
            case 48:
                return "4800";
            case 49:
                return "4800";
            default:
                return "";
        }
    }
}
