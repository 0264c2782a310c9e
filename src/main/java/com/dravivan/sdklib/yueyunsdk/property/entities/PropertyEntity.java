/*
 * Holder for a property summary: three int counts (goldCount, klenieMuenzeCount, sceatCount) and a
 * list of PropertyInfo entries.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

import java.util.ArrayList;

public class PropertyEntity {
    private int goldCount;
    /**
     * Starts as an empty list, so getInfoArrayList returns a usable list before any setter runs;
     * setInfoArrayList replaces the list itself and can also set it to null.
     */
    private ArrayList<PropertyInfo> infoArrayList = new ArrayList<>();
    private int klenieMuenzeCount;
    private int sceatCount;

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public ArrayList<PropertyInfo> getInfoArrayList() {
        return infoArrayList;
    }

    public void setInfoArrayList(ArrayList<PropertyInfo> infoArrayList) {
        this.infoArrayList = infoArrayList;
    }

    public int getKlenieMuenzeCount() {
        return klenieMuenzeCount;
    }

    public void setKlenieMuenzeCount(int klenieMuenzeCount) {
        this.klenieMuenzeCount = klenieMuenzeCount;
    }

    public int getSceatCount() {
        return sceatCount;
    }

    public void setSceatCount(int sceatCount) {
        this.sceatCount = sceatCount;
    }
}
