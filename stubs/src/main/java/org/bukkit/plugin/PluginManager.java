package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's plug-in manager: loads, enables and disables plug-ins, and sends each event
 * to the @EventHandler methods that take it, in priority order. Like a server, it logs what a
 * plug-in throws and keeps that plug-in and its listeners.
 */
public class PluginManager {

    private final Server server;
    private final List<JavaPlugin> plugins;
    private final List<Handler> handlers;

    public PluginManager(Server server){
        this.server = server;
        this.plugins = new ArrayList<>();
        this.handlers = new ArrayList<>();
    }

    /**
     * Builds the main class that each plugin.yml names, then enables the plug-ins, each after those
     * it soft-depends on.
     */
    public void loadPlugins(File... files) throws IOException {
        List<JavaPlugin> loaded = new ArrayList<>();
        for(File file : files){
            URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
            PluginDescriptionFile description;
            try(InputStream stream = loader.findResource("plugin.yml").openStream()){
                description = new PluginDescriptionFile(stream);
            }
            try {
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
                plugin.init(server, description, file, new File(server.getPluginsFolder(), description.getName()));
                loaded.add(plugin);
            } catch(ReflectiveOperationException e){
                throw new IOException("Could not load " + file, e);
            }
        }
        // Bukkit's loadPlugins only loads plug-ins, but here each one is also enabled at once, in
        // this loop.
        while(!loaded.isEmpty()){
            JavaPlugin next = loaded.stream().filter(x -> x.getDescription().getSoftDepend().stream()
                    .noneMatch(name -> loaded.stream().anyMatch(y -> y.getName().equals(name)))).findFirst().orElse(loaded.get(0));
            loaded.remove(next);
            plugins.add(next);
            server.getConsoleSender().sendMessage("[" + next.getName() + "] Enabling " + next.getDescription().getFullName());
            try {
                next.setEnabled(true);
            } catch(Throwable e){
                server.getConsoleSender().sendMessage("Error occurred while enabling " + next.getDescription().getFullName() + " (Is it up to date?) " + e);
            }
        }
    }

    /**
     * Bukkit also unregisters a disabled plug-in's listeners and cancels its tasks, but here every
     * handler stays registered.
     */
    public void disablePlugins(){
        for(int i = plugins.size() - 1; i >= 0; i--){
            try {
                plugins.get(i).setEnabled(false);
            } catch(Throwable e){
                server.getConsoleSender().sendMessage("Error occurred while disabling " + plugins.get(i).getDescription().getFullName() + " " + e);
            }
        }
    }

    /**
     * The plug-in argument is ignored here, while Bukkit throws IllegalPluginAccessException for a
     * plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin){
        for(Method method : listener.getClass().getMethods()){
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if(handler != null) handlers.add(new Handler(listener, method, handler.priority()));
        }
        // A stable sort: handlers of one priority keep the order they were registered in
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event){
        for(Handler handler : List.copyOf(handlers)){
            if(!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch(InvocationTargetException e){
                server.getConsoleSender().sendMessage("Could not pass event " + event.getClass().getSimpleName() + " " + e.getCause());
            } catch(IllegalAccessException e){
                throw new IllegalStateException(e);
            }
        }
    }

    public Plugin getPlugin(String name){
        return plugins.stream().filter(x -> x.getName().equals(name)).findAny().orElse(null);
    }

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }
}
