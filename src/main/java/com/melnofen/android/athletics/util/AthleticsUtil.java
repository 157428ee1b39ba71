/*
 * Picks a font size for a score from its character count, so longer scores get smaller text; the
 * two-argument overload uses a smaller table for short scores when reduceSize is set and otherwise
 * defers to the one-argument version.
 */
package com.melnofen.android.athletics.util;

import com.melnofen.android.core.util.StringUtils;

/**
 * Just a utility class for athletics
 */
public class AthleticsUtil {

    private static final int STRING_LENGTH_ONE = 1;
    private static final int STRING_LENGTH_TWO = 2;
    private static final int STRING_LENGTH_THREE = 3;
    private static final int STRING_LENGTH_FOUR = 4;
    private static int TEXT_SIZE_LENGTH_ONE_TWO = 45;
    private static int TEXT_SIZE_LENGTH_THREE = 35;
    private static int TEXT_SIZE_LENGTH_FOUR = 25;
    private static int TEXT_SIZE_LENGTH_LARGE = 15;


    /**
     * Lengths 1–2 give 45, 3 gives 35, 4 gives 25 and 5 or more give 15; a null or empty score
     * also gets 45. For example, "100" has length 3 and yields 35.
     */
    public static float getTextViewSizeForAthleticsScores(String score) {
        float size;
        if (StringUtils.isNotEmpty(score)) {
            switch (score.length()) {
                case STRING_LENGTH_ONE:
                case STRING_LENGTH_TWO:
                    size = TEXT_SIZE_LENGTH_ONE_TWO;
                    break;
                case STRING_LENGTH_THREE:
                    size = TEXT_SIZE_LENGTH_THREE;
                    break;
                case STRING_LENGTH_FOUR:
                    size = TEXT_SIZE_LENGTH_FOUR;
                    break;
                default:
                    size = TEXT_SIZE_LENGTH_LARGE;
            }
        } else {
            size = TEXT_SIZE_LENGTH_ONE_TWO;
        }
        return size;
    }

    public static float getTextViewSizeForAthleticsScores(String score, boolean reduceSize) {
        if (reduceSize) {
            // A null or empty score counts as length one, so it returns 32 here.
            int length = StringUtils.isNotEmpty(score) ? score.length() : STRING_LENGTH_ONE;
            switch (length) {
                case STRING_LENGTH_ONE:
                case STRING_LENGTH_TWO:
                    return 32;
                case STRING_LENGTH_THREE:
                    return 27;
                case STRING_LENGTH_FOUR:
                    return 21;
            }
        }
        // Reached when reduceSize is false and also for scores of five or more characters, which
        // then get 15 even with reduceSize set.
        return getTextViewSizeForAthleticsScores(score);
    }
}
