/*
 * Pairs visit statistics (total, today and yesterday counts) with the list of visitor records from
 * one server response.
 */
package com.talvavia.snake.model.entity.social;

import java.util.List;

public class VisitRecordServerData {

    public static class VisitInfo {
        public int total;
        public int today;
        public int yesterday;
    }


    public VisitInfo stat;
    public List<VisitRecordInfo> list;
}
