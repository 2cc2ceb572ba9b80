/*
 * Event object holding one enabled flag, fixed when it is constructed.
 */
package me.priratia.mymusicvk.events;

public class Enabled {
    boolean enabled;

    public Enabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
