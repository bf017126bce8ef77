package dev.dordera.spigot.metrics;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics. The plug-in jar shades bStats relocated into this package, as bStats requires.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    public Metrics(JavaPlugin plugin, int serviceId){
        super(plugin, serviceId);
    }

    public static class SingleLineChart extends org.bstats.charts.SingleLineChart {

        public SingleLineChart(String chartId, Callable<Integer> callable){
            super(chartId, callable);
        }
    }
}
