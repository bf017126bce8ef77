/*
 * Tracks corpses made through createCorpse in a map keyed by a new random UUID, spawning each one
 * and bumping the plugin's corpse metric counter.
 */
package dev.dordera.corpses.corpse;

import dev.dordera.corpses.Corpses;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CorpseManager {

    private HashMap<UUID, Corpse> corpses;

    public CorpseManager(){
        this.corpses = new HashMap<>();
    }

    public void createCorpse(Player player) {
        Corpse corpse = new Corpse(UUID.randomUUID(), player);
        corpses.put(corpse.getUUID(), corpse);
        corpse.spawn();
        Corpses.getInstance().getMetricCorpses().addCount();
    }

    public HashMap<UUID, Corpse> getCorpses() {
        // Returns the live map itself, so callers' changes alter the manager's state.
        return corpses;
    }
}
