/*
 * Callback contract for a GPS session: when it starts and stops, when a position fix is gained or
 * lost, and signal strength per satellite.
 */
package cn.edu.zalvedor.axx.ability.gps;

public interface GpsStatusListener {

    void onSignalStrength(int satellite,int strength);
    void onStart();
    void onStop();
    void onFixed();
    void onUnFixed();
}
