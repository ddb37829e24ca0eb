/*
 * Models the article list reply as a flag, a code and a list of articles, each with its id, type,
 * title, link, layout style and image list. Fields have no setters, so they are filled from
 * outside the shown code or by Java deserialization. Every nested type implements Serializable
 * because serializing the outer reply also writes the article list and each image list.
 */
package com.torvavel.horoscope.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the article list request. Stored by the HTTP cache, hence Serializable throughout.
 */
public class ArticleBean implements Serializable {
    private boolean success;
    private int code;
    private List<ArticleDataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public List<ArticleDataBean> getData() {
        return data;
    }

    /**
     * One article. Its list item type is its style: 1 = one image, 2 = three images.
     */
    public static class ArticleDataBean implements MultiItemEntity, Serializable {
        private int id;
        private String type;
        private String title;
        private String url;
        private int style;
        private List<ImgBean> img;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public int getStyle() {
            return style;
        }

        public List<ImgBean> getImg() {
            return img;
        }

        /**
         * The style number doubles as the adapter view type, so an article with style 2 is bound
         * to whatever layout is registered for type 2.
         */
        @Override
        public int getItemType() {
            return style;
        }

        public static class ImgBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
