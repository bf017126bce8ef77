package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * The host's scheduler: a task runs on the host's thread once the clock, which the host advances,
 * reaches its tick; an asynchronous task runs on a thread of its own at once.
 */
public class TickScheduler implements BukkitScheduler {

    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private long currentTick;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task){
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay){
        return runTaskTimer(plugin, task, delay, 0);
    }

    /**
     * A period of 0 runs the task once.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period){
        Task scheduled = new Task(task, currentTick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task){
        Thread thread = new Thread(task);
        threads.add(thread);
        thread.start();
        return new Task(task, -1, 0);
    }

    public void tick(){
        currentTick++;
        for(Task task : tasks){
            if(task.nextTick > currentTick) continue;
            if(task.period > 0) task.nextTick += task.period;
            else tasks.remove(task);
            try {
                task.runnable.run();
            } catch(RuntimeException e){
                Bukkit.getConsoleSender().sendMessage("A task threw " + e);
            }
        }
    }

    /**
     * Waits until every asynchronous task has ended.
     */
    public void awaitAsync() throws InterruptedException {
        for(Thread thread : threads) thread.join();
    }

    private static class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Runnable runnable, long nextTick, long period){
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }
}
