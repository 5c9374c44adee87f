package com.camera.myxj.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * @return a value from 0 to bound - 1
     */
    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
