/*
 * Event object carrying one integer value, fixed when it is constructed.
 */
package me.priratia.mymusicvk.events;

public class Position {
    int value;

    public Position(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
