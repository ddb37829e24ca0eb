/*
 * Provides fixed heuristics that answer whether a text range is right-to-left. Each one validates
 * its arguments, then either returns a fixed default or runs a scanning algorithm over the
 * characters, falling back to that default when the scan finds no strong direction. The
 * first-strong algorithm stops at the first strongly directional character, counting embedding and
 * override marks, while the any-strong algorithm looks for a target direction anywhere in the
 * range. LOCALE ignores the text and follows the default locale's layout direction.
 */
package com.mirerel.facesecret.text;

import android.support.v4.text.TextUtilsCompat;

import java.util.Locale;

public final class TextDirectionHeuristics {
    /**
     * Scan results shared by the algorithms: right-to-left, left-to-right, or no strong character
     * found.
     */
    private static final int STATE_RTL = 0;
    private static final int STATE_LTR = 1;
    private static final int STATE_UNKNOWN = 2;

    /**
     * LTR and RTL have no algorithm, so after the argument check they answer with their fixed
     * default.
     */
    public static final TextDirectionHeuristic LTR =
            new ConfiguredHeuristic(null, false);
    public static final TextDirectionHeuristic RTL =
            new ConfiguredHeuristic(null, true);
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR =
            new ConfiguredHeuristic(FirstStrongAlgorithm.INSTANCE, false);
    public static final TextDirectionHeuristic FIRSTSTRONG_RTL =
            new ConfiguredHeuristic(FirstStrongAlgorithm.INSTANCE, true);
    /**
     * Answers right-to-left exactly when the range holds a right-to-left character; left-to-right
     * characters alone, or none at all, give false.
     */
    public static final TextDirectionHeuristic ANYSTRONG_LTR =
            new ConfiguredHeuristic(AnyStrongAlgorithm.RTL_INSTANCE, false);

    public static final TextDirectionHeuristic LOCALE = LocaleHeuristic.INSTANCE;

    private interface DirectionAlgorithm {
        int matches(CharSequence text, int start, int length);
    }

    private static class FirstStrongAlgorithm implements DirectionAlgorithm {
        static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

        @Override
        public int matches(CharSequence text, int start, int length) {
            int result = STATE_UNKNOWN;
            int end = start + length;
            // The loop stops as soon as a character gives a strong result: for "12 abc" the digits
            // and space stay unknown and 'a' gives LTR. An empty range returns unknown.
            for (int i = start; i < end && result == STATE_UNKNOWN; i++) {
                result = strongResult(Character.getDirectionality(text.charAt(i)));
            }
            return result;
        }
    }

    private static class AnyStrongAlgorithm implements DirectionAlgorithm {
        static final AnyStrongAlgorithm RTL_INSTANCE = new AnyStrongAlgorithm(true);
        static final AnyStrongAlgorithm LTR_INSTANCE = new AnyStrongAlgorithm(false);

        private final boolean defaultRtl;

        /**
         * Returns the looked-for direction at its first occurrence; otherwise the opposite
         * direction if any strong character of that kind appeared, else unknown. Only plain and
         * Arabic right-to-left and plain left-to-right count here, through toResult.
         */
        @Override
        public int matches(CharSequence text, int start, int length) {
            // Set when a strong direction other than the one looked for is found.
            boolean foundOther = false;
            int end = start + length;
            for (int i = start; i < end; i++) {
                switch (toResult(Character.getDirectionality(text.charAt(i)))) {
                    case STATE_RTL:
                        if (defaultRtl) {
                            return STATE_RTL;
                        }
                        foundOther = true;
                        break;
                    case STATE_LTR:
                        if (!defaultRtl) {
                            return STATE_LTR;
                        }
                        foundOther = true;
                        break;
                    default:
                        break;
                }
            }

            if (foundOther) {
                return defaultRtl ? STATE_LTR : STATE_RTL;
            }
            return STATE_UNKNOWN;
        }

        private AnyStrongAlgorithm(boolean defaultRtl) {
            this.defaultRtl = defaultRtl;
        }
    }

    private abstract static class BaseHeuristic implements TextDirectionHeuristic {
        private final DirectionAlgorithm algorithm;

        BaseHeuristic(DirectionAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        protected abstract boolean isRtl();

        @Override
        public boolean matches(CharSequence text, int start, int length) {
            // Rejects null text and any range not inside the text; the bound is written as
            // text.length() - length < start, which cannot overflow the way start + length could.
            // Text of length 5 with start 3 and length 3 fails, since 2 < 3.
            if (text == null || start < 0 || length < 0
                    || text.length() - length < start) {
                throw new IllegalArgumentException();
            }
            if (this.algorithm == null) {
                return isRtl();
            }
            return evaluateAlgorithm(text, start, length);
        }

        private boolean evaluateAlgorithm(final CharSequence text, final int start,
                final int length) {
            // Unknown results fall back to the heuristic's default direction.
            switch (algorithm.matches(text, start, length)) {
                case STATE_RTL:
                    return true;
                case STATE_LTR:
                    return false;
                default:
                    return isRtl();
            }
        }
    }

    private static class ConfiguredHeuristic extends BaseHeuristic {
        private final boolean defaultIsRtl;

        ConfiguredHeuristic(DirectionAlgorithm algorithm, boolean defaultIsRtl) {
            super(algorithm);
            this.defaultIsRtl = defaultIsRtl;
        }

        @Override
        protected boolean isRtl() {
            return defaultIsRtl;
        }
    }

    /**
     * Has no algorithm, so matches ignores the characters after the argument check and returns the
     * default locale's direction.
     */
    private static class LocaleHeuristic extends BaseHeuristic {
        static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

        LocaleHeuristic() {
            super(null);
        }

        @Override
        protected boolean isRtl() {
            // 1 is the right-to-left layout direction
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                    == 1;
        }

    }

    /**
     * Used by the first-strong scan: besides strong letters, left-to-right embedding and override
     * marks count as LTR, and right-to-left ones as RTL.
     */
    static int strongResult(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return STATE_LTR;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return STATE_RTL;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return STATE_LTR;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return STATE_RTL;
            default:
                return STATE_UNKNOWN;
        }
    }

    /**
     * Used by the any-strong scan; only the three strong letter classes count, so embedding and
     * override marks are treated as unknown.
     */
    static int toResult(int directionality) {
        switch (directionality) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return STATE_LTR;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return STATE_RTL;
            default:
                return STATE_UNKNOWN;
        }
    }
}
