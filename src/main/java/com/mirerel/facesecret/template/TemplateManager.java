package com.mirerel.facesecret.template;

import android.util.SparseArray;

import com.mirerel.facesecret.model.AgeTemplate;

/**
 * Holds one ageing template per supported age level: 50, 70 and 90.
 */
public final class TemplateManager {

    private static final int[] AGE_LEVELS = {50, 70, 90};
    private static final SparseArray<AgeTemplate> TEMPLATES = new SparseArray<>();

    private TemplateManager() {
    }

    /**
     * The template for age, or null when age is not a supported level.
     */
    public static synchronized AgeTemplate getTemplateWithAge(int age) {
        AgeTemplate template = TEMPLATES.get(age);
        if (template == null) {
            for (int level : AGE_LEVELS) {
                if (level == age) {
                    template = new AgeTemplate(age);
                    TEMPLATES.put(age, template);
                    break;
                }
            }
        }
        return template;
    }
}
