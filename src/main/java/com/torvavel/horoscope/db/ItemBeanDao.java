package com.torvavel.horoscope.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class ItemBeanDao extends AbstractDao<ItemBean,Long> {
    public static final String TABLENAME="ITEM_BEAN";

    public static class Properties{
        /**
         * Ordinals 0 to 2 fix the column order. Only id is the primary key, and it is stored in
         * the "_id" column.
         */
        public static final Property idColumn = new Property(0,Long.class,"id",true,"_id");
        public static final Property nameColumn = new Property(1,String.class,"name",false,"NAME");
        public static final Property downloadUrlColumn = new Property(2,String.class,"downloadUrl",false,"DOWNLOAD_URL");
    }
}
