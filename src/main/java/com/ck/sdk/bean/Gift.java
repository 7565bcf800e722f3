/*
 * A plain item record. GiftBagTest expects a redeemed code to yield two items, ids 101 and 102,
 * with numbers 5000 and 20.
 */
package com.ck.sdk.bean;

/** One item of a redeemed gift code. */
public class Gift {

    private String id;
    private String name;
    private int number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
