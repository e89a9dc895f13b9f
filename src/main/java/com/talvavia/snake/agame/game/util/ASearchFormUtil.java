/*
 * Linear scan for the index just before the first element the comparator scores positive: -1 when
 * empty, 0 when the first is positive, the last index when none is; scores 0, -1, 2 give 1.
 */
package com.talvavia.snake.agame.game.util;

import java.util.ArrayList;

public class ASearchFormUtil {

    public interface Comparator<Form> {
        int compare(Form comparable);
    }

    public static <Form> int index(ArrayList<Form> formArray, Comparator<Form> comparator) {
        if (formArray.isEmpty()) {
            return -1;
        }
        if (comparator.compare(formArray.get(0)) > 0) {
            return 0;
        }
        int length = formArray.size();
        for (int i = 1; i < length; i++) {
            int result = comparator.compare(formArray.get(i));
            if (result > 0) {
                return i - 1;
            }
        }
        return length - 1;
    }

}
