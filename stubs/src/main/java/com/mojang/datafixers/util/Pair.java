package com.mojang.datafixers.util;

/**
 * Stand-in for Pair from Mojang's DataFixerUpper, which the server ships: two values.
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    public Pair(F first, S second){
        this.first = first;
        this.second = second;
    }

    public F getFirst(){
        return first;
    }

    public S getSecond(){
        return second;
    }
}
