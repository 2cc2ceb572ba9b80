/*
 * Event object carrying a single repeat flag, fixed when it is constructed.
 */
package me.priratia.mymusicvk.events;

public class Repeat {
    boolean repeating;

    public Repeat(boolean repeating) {
        this.repeating = repeating;
    }

    public boolean getRepeating() {
        return this.repeating;
    }
}
