package com.talvavia.snake.net.http;

import com.talvavia.snake.net.UrlContracts;

/**
 * Rank endpoints.
 */
public interface RankUrl {
    /** 精英段位信息 */
    String GET_PRIME_INFO_API = UrlContracts.K_API_URL + "score_api/get_prime_info";
}
