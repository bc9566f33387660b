package com.melvitia.libary.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named counters for ids made at run time. Each sequence starts at 1000, clear of the small fixed
 * ids (-1, 0..3, 989, 990, -200) used beside them.
 */
public class SerialNumber {
    private static final int FIRST = 1000;
    /**
     * Sequences last for the whole process. Different names count independently and can return the
     * same number.
     */
    private static final Map<String, SerialNumber> SEQUENCES = new HashMap<String, SerialNumber>();

    private int next = FIRST;

    private SerialNumber() {
    }

    /**
     * The same name always returns the same instance, so its numbers do not repeat.
     */
    public static synchronized SerialNumber create(String sequenceName) {
        SerialNumber sequence = SEQUENCES.get(sequenceName);
        if (sequence == null) {
            sequence = new SerialNumber();
            SEQUENCES.put(sequenceName, sequence);
        }
        return sequence;
    }

    /** The next value of this sequence. */
    public synchronized int getSequence() {
        // Returns the value before incrementing it, so the first call gives 1000 and the next
        // gives 1001.
        return next++;
    }
}
