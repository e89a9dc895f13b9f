/*
 * Parallel lists of user ids and their states, plus a checksum and a code.
 */
package com.talvavia.snake.model.entity.user;

import java.util.ArrayList;
import java.util.List;

public class UserOnlineModel {

    public List<String> uidList = new ArrayList<>();
    public ArrayList<Integer> states = new ArrayList<>();
    public ArrayList<OnlineState> statesInfo = new ArrayList<>();
    public String checksum;
    public int code;

    /**
     * True when both lists exist and have equal length, e.g. 3 uids and 3 states; statesInfo is
     * not checked.
     */
    public boolean isValid() {
        return uidList != null && states != null && uidList.size() == states.size();
    }
}
