package dev.dordera.spigot.metrics;

/**
 * Counts something between two readings of a chart.
 */
public class MetricCount {

    private int count;

    public void addCount(){
        count++;
    }

    /**
     * The count since the last call; counting starts again from 0.
     */
    public int getFinalCount(){
        int finalCount = count;
        count = 0;
        return finalCount;
    }
}
