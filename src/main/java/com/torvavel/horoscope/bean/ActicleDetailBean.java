/*
 * Holds the article detail reply: a success flag and a code around one article, which has a type,
 * title, URL, time, praise count and a list of sections. Each section carries a heading,
 * paragraphs and an image. All classes expose getters only.
 */
package com.torvavel.horoscope.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the article detail request. Stored by the HTTP cache, hence Serializable throughout.
 */
public class ActicleDetailBean implements Serializable {
    private boolean success;
    private int code;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so an instance keeps no reference to the enclosing reply and serializes on its own.
     */
    public static class DataBean implements Serializable {
        private String type;
        private String title;
        private String url;
        /**
         * Publication time in milliseconds, sent as a string.
         */
        private String time;
        private int praise;
        private List<ContentBean> content;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returned exactly as sent; parse it before doing any arithmetic on the time.
         */
        public String getTime() {
            return time;
        }

        public int getPraise() {
            return praise;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * One section: heading, paragraphs, an image URL and its size as "width,height".
         */
        public static class ContentBean implements Serializable {
            private String h2;
            private List<String> content;
            private String img;
            private String img_size;

            public String getH2() {
                return h2;
            }

            public List<String> getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }

            /**
             * Returned as one unparsed string; split on the comma to get width and height.
             */
            public String getImg_size() {
                return img_size;
            }
        }
    }
}
