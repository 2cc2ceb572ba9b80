/*
 * Event object carrying one integer index, fixed when it is constructed.
 */
package me.priratia.mymusicvk.events;

public class Index {
    int index;

    public int getIndex() {
        return this.index;
    }

    public Index(int index) {
        this.index = index;
    }
}
