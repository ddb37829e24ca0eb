/*
 * Nests MatchInfo, a holder whose id and name are exposed only through getters.
 */
package com.torvavel.horoscope.ui.main.compatibility;

public class ZodiacMatch {

    public static class MatchInfo{
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
