/*
 * Response model with a success flag, a code and a nested data object. The fields have no setters,
 * so they can only be filled through reflection, for example by a JSON library. Inside the data
 * object are five forecast periods, each with fortune text and an author, five integer ratings and
 * a horoscope name string.
 */
package com.torvavel.horoscope.bean;

import java.io.Serializable;

public class HoroscopeResultBean implements Serializable {


    /**
     * Stays false, and code stays 0, when the source leaves them out.
     */
    private boolean success;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getData() {
        return data;
    }

    private int code;
    private ResultBean data;


    /**
     * A non-static inner class, so each instance is tied to an enclosing HoroscopeResultBean, and
     * serializing it also serializes that enclosing object.
     */
    public class ResultBean implements Serializable {
        private TodayForecast today;
        private TomorrowForecast tomorrow;
        private WeekForecast week;
        private MonthForecast month;
        private YearForecast year;
        /**
         * Uses the same YearForecast type as the year field.
         */
        private YearForecast next2019;
        /**
         * Each of the five ratings defaults to 0 when absent.
         */
        private int ratingsoverall;
        private int ratingslove;
        private int ratingshealth;
        private int ratingscareer;
        private int ratingsmoney;
        private String horoscope;

        public String getHoroscope() {
            return horoscope;
        }

        public TodayForecast getToday() {
            return today;
        }

        public TomorrowForecast getTomorrow() {
            return tomorrow;
        }

        public WeekForecast getWeek() {
            return week;
        }

        public MonthForecast getMonth() {
            return month;
        }

        public YearForecast getYear() {
            return year;
        }

        public int getRatingsoverall() {
            return ratingsoverall;
        }

        public int getRatingslove() {
            return ratingslove;
        }

        public int getRatingshealth() {
            return ratingshealth;
        }

        public int getRatingscareer() {
            return ratingscareer;
        }

        public int getRatingsmoney() {
            return ratingsmoney;
        }

        public YearForecast getNext2019() {
            return next2019;
        }

        /**
         * The five period classes have the same fortune and author fields and differ only by type;
         * each is again a non-static inner class.
         */
        public class TodayForecast implements Serializable {
            private String fortune;
            private String author;

            public String getFortune() {
                return fortune;
            }

            public String getAuthor() {
                return author;
            }
        }

        public class TomorrowForecast implements Serializable {
            private String fortune;
            private String author;

            public String getFortune() {
                return fortune;
            }

            public String getAuthor() {
                return author;
            }
        }

        public class WeekForecast implements Serializable {
            private String fortune;
            private String author;

            public String getFortune() {
                return fortune;
            }

            public String getAuthor() {
                return author;
            }
        }

        public class MonthForecast implements Serializable {
            private String fortune;
            private String author;

            public String getFortune() {
                return fortune;
            }

            public String getAuthor() {
                return author;
            }
        }

        /**
         * Shared by both the year and next2019 fields.
         */
        public class YearForecast implements Serializable {
            private String fortune;
            private String author;

            public String getFortune() {
                return fortune;
            }

            public String getAuthor() {
                return author;
            }
        }
    }
}
