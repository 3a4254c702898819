package com.brinorex.playergenerator;

/**
 * Receives the clicks of the list adapters. mode tells which list the click came from: 90 home
 * menu, 91 format rows, 92 names, 93 favourites.
 */
public interface ActionListener {
    void onItemClick(int id, String originalNick, String formattedNick, String formattedHtml, int mode);
}
