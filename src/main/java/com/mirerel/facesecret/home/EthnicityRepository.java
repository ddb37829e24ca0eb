package com.mirerel.facesecret.home;

import com.torvavel.horoscope.bean.EthnicityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-level ethnicity list shown in the baby info and ethnicity dialogs. Groups (type 1) come
 * in a fixed order; a group with children shows them right after itself while it is expanded.
 * The names are the ones the dialogs compare against.
 */
public class EthnicityRepository {

    private static final String[][] GROUPS = {
            {"Caucasian"},
            {"Middle Eastern/North African"},
            {"Asian", "East Asian", "Southeast Asian", "South Asian"},
            {"Hispanic"},
            {"Latino"},
            {"Black"},
            {"Other"},
    };

    private static EthnicityRepository instance;

    public static synchronized EthnicityRepository getInstance() {
        if (instance == null) {
            instance = new EthnicityRepository();
        }
        return instance;
    }

    private EthnicityRepository() {
    }

    /**
     * Builds the flat list to show. With null every group starts collapsed; otherwise each group
     * keeps the expand state of its bean in current, so toggling a group's flag and rebuilding
     * inserts or removes its children.
     */
    public List<EthnicityBean> buildList(List<EthnicityBean> current) {
        List<EthnicityBean> list = new ArrayList<>();
        for (int g = 0; g < GROUPS.length; g++) {
            String[] group = GROUPS[g];
            EthnicityBean parent = findGroup(current, group[0]);
            if (parent == null) {
                parent = new EthnicityBean(EthnicityBean.ETHNICITY_TYPE_PARENT, group[0], String.valueOf(g + 1));
                parent.setHasChild(group.length > 1);
            }
            list.add(parent);
            if (parent.isHasChild() && parent.isExpand()) {
                for (int c = 1; c < group.length; c++) {
                    EthnicityBean child = new EthnicityBean(EthnicityBean.ETHNICITY_TYPE_CHILD, group[c], (g + 1) + "_" + c);
                    child.setHasChild(false);
                    list.add(child);
                }
            }
        }
        return list;
    }

    private static EthnicityBean findGroup(List<EthnicityBean> current, String name) {
        if (current == null) {
            return null;
        }
        for (EthnicityBean bean : current) {
            if (bean.getItemType() == EthnicityBean.ETHNICITY_TYPE_PARENT && name.equals(bean.getItemName())) {
                return bean;
            }
        }
        return null;
    }
}
