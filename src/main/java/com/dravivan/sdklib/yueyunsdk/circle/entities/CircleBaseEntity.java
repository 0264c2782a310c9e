/*
 * Carries a circle post's id, publish time and the isParisedByMe flag for subclasses such as
 * CircleEntity. Equality and hashing use only the id and publish time, so the flag never affects
 * matching in sets or maps.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

public class CircleBaseEntity implements ICircle {

    private String circleId;
    private long pubTime;
    private boolean isParisedByMe;

    @Override
    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    @Override
    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public boolean isParisedByMe() {
        return isParisedByMe;
    }

    public void setParisedByMe(boolean parisedByMe) {
        isParisedByMe = parisedByMe;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means a CircleEntity never equals a
        // plain CircleBaseEntity with the same id and time.
        if (o == null || getClass() != o.getClass()) return false;

        CircleBaseEntity that = (CircleBaseEntity) o;

        if (pubTime != that.pubTime) return false;
        return circleId != null ? circleId.equals(that.circleId) : that.circleId == null;
    }

    @Override
    public int hashCode() {
        int result = circleId != null ? circleId.hashCode() : 0;
        result = 31 * result + (int) (pubTime ^ (pubTime >>> 32));
        return result;
    }
}
