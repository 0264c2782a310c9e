/*
 * Describes an enterprise by id and name, with a list of EntLocation points, each a float latitude
 * and longitude pair.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

public class EntInfo {
    private String entId;
    /**
     * Starts empty, so an enterprise with no locations keeps an empty list. The getter hands out
     * this same list.
     */
    private List<EntLocation> entLocations = new ArrayList<>();
    private String entName;

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public List<EntLocation> getEntLocations() {
        return entLocations;
    }

    public void setEntLocations(List<EntLocation> entLocations) {
        this.entLocations = entLocations;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    /**
     * Static nested value type. Near 113 the gap between adjacent float values is about 0.0000076,
     * so a longitude such as 113.264385 is kept only to about five decimal places.
     */
    public static class EntLocation {
        private float latitude;
        private float longitude;

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }
    }
}
