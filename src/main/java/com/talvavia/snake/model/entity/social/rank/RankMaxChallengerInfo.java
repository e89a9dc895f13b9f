/*
 * Holds two string-keyed integer maps and a lowest star value, which start empty and at 0.
 */
package com.talvavia.snake.model.entity.social.rank;

import java.util.HashMap;

public class RankMaxChallengerInfo {
    public HashMap<String,Integer> prime_list_v2 = new HashMap<>();
    public HashMap<String,Integer> prime_other_v2 = new HashMap<>();
    public int lowest_star = 0;

}
