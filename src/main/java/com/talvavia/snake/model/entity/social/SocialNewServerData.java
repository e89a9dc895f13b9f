/*
 * Three counters, visit, care and follower, read from JSON keys that match the field names.
 */
package com.talvavia.snake.model.entity.social;

public class SocialNewServerData {
    public int visit;
    public int care;
    public int follower;
}
