/*
 * Orders PinyinModel objects by target: "@" first, "#" last, then targets that start with a letter
 * before the rest, and finally plain String order.
 */
package com.talvavia.snake.lib.pinyin;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PinyinModel> {
    @Override
    public int compare(PinyinModel model1, PinyinModel model2) {
        // Targets must be non-null and non-empty, since the code point at index 0 is read.
        if (model1.target.equals(model2.target)) {
            return 0;
        } else if (model1.target.equals("@")
                || model2.target.equals("#")) {
            return -1;
        } else if (model1.target.equals("#")) {
            return 1;
        }else if (model2.target.equals("@")){
            return 1;
        } else if (Character.isLetter(Character.codePointAt(model1.target, 0))
                && !Character.isLetter(Character.codePointAt(model2.target, 0))) {
            return -1;
        }else if (Character.isLetter(Character.codePointAt(model2.target, 0))
                && !Character.isLetter(Character.codePointAt(model1.target, 0))){
            return 1;
        }else{
            // compareTo compares UTF-16 units, so upper case sorts before lower case, e.g. "Z"
            // before "a".
            return model1.target.compareTo(model2.target);
        }
    }
}
