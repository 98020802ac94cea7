/*
 * Holds an activity's id, name and reserveState as plain strings. Each getter returns what its
 * setter last stored, or null if nothing was stored.
 */
package cn.edu.zalvedor.axx.model;

public class ActivityVO {

    private String id;
    private String reserveState;
    private String activityName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReserveState() {
        return reserveState;
    }

    public void setReserveState(String reserveState) {
        this.reserveState = reserveState;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
