/*
 * Constructing it creates a PlayerListener and passes itself to it.
 */
package dev.dordera.corpses.player;

public class PlayerManager {

    public PlayerManager(){
        new PlayerListener(this);
    }
}
