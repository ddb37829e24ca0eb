/*
 * Small predicates that test an int code against fixed values.
 */
package com.torvavel.horoscope.util;

public class CodeChecks {

    /**
     * True only for 0, 1, 2 or 3; negative values and anything above 3 give false.
     */
    public static boolean isCodeInRange0To3(int code){
        if(code==0||code==1||code==2||code==3){
            return true;
        }
        return false;
    }

    public static boolean isCode5(int code){
        if (code == 5) {
            return true;
        }
        return false;
    }
    public static boolean isCode1(int code){
        if (code == 1) {
            return true;
        }
        return false;
    }
    public static boolean isCode4(int code){
        if (code == 4) {
            return true;
        }
        return false;
    }

}
