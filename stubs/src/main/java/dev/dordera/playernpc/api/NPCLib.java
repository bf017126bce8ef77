package dev.dordera.playernpc.api;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for PlayerNPC's API: the plug-ins registered with it, and the personal NPCs kept per
 * player, plug-in and id.
 */
public class NPCLib {

    private static NPCLib instance;
    private final Set<Plugin> plugins;
    private final Map<List<Object>, NPC.Personal> personalNPCs;

    public NPCLib(){
        this.plugins = new HashSet<>();
        this.personalNPCs = new LinkedHashMap<>();
        instance = this;
    }

    public void registerPlugin(Plugin plugin){
        plugins.add(plugin);
    }

    /**
     * Only a registered plug-in can make NPCs.
     */
    public NPC.Personal generatePersonalNPC(Player player, Plugin plugin, String id, Location location){
        if(!plugins.contains(plugin)) throw new IllegalArgumentException("This plugin is not registered on NPCLib");
        NPC.Personal npc = new NPC.Personal(player, plugin, id, location);
        personalNPCs.put(List.of(player, plugin, id), npc);
        return npc;
    }

    public void removePersonalNPC(NPC.Personal npc){
        personalNPCs.values().remove(npc);
    }

    public NPC.Personal getPersonalNPC(Player player, Plugin plugin, String id){
        return personalNPCs.get(List.of(player, plugin, id));
    }

    /**
     * The host's part: the NPCs that this player has.
     */
    public List<NPC.Personal> getPersonalNPCs(Player player){
        return personalNPCs.values().stream().filter(x -> x.getPlayer() == player).collect(Collectors.toList());
    }

    public static NPCLib getInstance(){
        return instance;
    }
}
