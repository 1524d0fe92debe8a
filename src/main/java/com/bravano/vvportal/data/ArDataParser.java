package com.bravano.vvportal.data;

import android.util.Pair;

import com.blankj.utilcode.util.GsonUtils;
import com.bravano.vvportal.model.ArPageInfo;

/**
 * Reads the portal server's answers.
 */
public class ArDataParser {

    /**
     * The pair is (HTTP status code, body) as ArRepository.getArPage emits it. Only a 200 answer
     * whose body parses to a JSON object gives a page; anything else gives null.
     */
    public static ArPageInfo parseArPage(Pair pair) {
        if (!Integer.valueOf(200).equals(pair.first) || !(pair.second instanceof String)) return null;
        try {
            return GsonUtils.fromJson((String) pair.second, ArPageInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
