package dev.dordera.playernpc;

import dev.dordera.playernpc.api.NPCLib;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the PlayerNPC plug-in: enabling it makes the NPCLib that other plug-ins use.
 */
public class PlayerNPCPlugin extends JavaPlugin {

    @Override
    public void onEnable(){
        new NPCLib();
    }
}
