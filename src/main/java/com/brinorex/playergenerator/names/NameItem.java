package com.brinorex.playergenerator.names;

/** A name of the male or female list in nm_all.json. */
public class NameItem {
    private final String name;

    public NameItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
