package com.ems.jeffcat.model.patientencounter;

/**
 * One summary row: an item with how many encounters logged it against how many are required.
 */
public class Summary {
    private String name;
    private int actual;
    private int target;

    public String getName() {
        return name;
    }

    public int getActual() {
        return actual;
    }

    public int getTarget() {
        return target;
    }
}
