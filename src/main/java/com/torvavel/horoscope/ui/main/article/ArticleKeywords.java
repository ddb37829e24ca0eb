/*
 * Picks a keyword string, which the detail screen uses as the recommendation topic when an article
 * has no type. randomKeyword draws one of ten fixed keywords with equal chance. keywordFor maps an
 * integer type to a keyword and falls back to "2019" for unmapped types.
 */
package com.torvavel.horoscope.ui.main.article;

import java.util.Random;

public class ArticleKeywords {
    public static String randomKeyword() {
        String keyword;
        // nextInt(10) returns 0 to 9, so each of the ten cases is equally likely and the default
        // branch is never reached; a new Random is created on every call.
        switch (new Random().nextInt(10)) {
            case 0:
                keyword = "2019";
                break;
            case 1:
                keyword = "sex";
                break;
            case 2:
                keyword = "spirit";
                break;
            case 3:
                keyword = "style";
                break;
            case 4:
                keyword = "success";
                break;
            case 5:
                keyword = "sun";
                break;
            case 6:
                keyword = "career";
                break;
            case 7:
                keyword = "personality";
                break;
            case 8:
                keyword = "funny";
                break;
            case 9:
                keyword = "love";
                break;
            default:
                keyword = "2019";
                break;
        }
        return keyword;
    }

    public static String keywordFor(int type) {
        String keyword;
        // Types 1, 5 and 6 share "2019", which is also the result for 0, negative values and
        // anything above 6.
        switch (type) {

            case 2:
                keyword = "sex";
                break;
            case 1:
            case 5:
            case 6:
                keyword = "2019";
                break;
            case 4:
                keyword = "spirit";
                break;
            case 3:
                keyword = "style";
                break;
            default:
                keyword = "2019";
                break;
        }

        return keyword;
    }
}
