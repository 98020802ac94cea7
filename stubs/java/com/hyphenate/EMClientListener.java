// Stand-in for the Hyphenate (Easemob) IM SDK: client events.
package com.hyphenate;

public interface EMClientListener {
    void onMigrate2x(boolean success);
}
