/*
 * Reports whether locating succeeded and, optionally, a coordinate array; the one-argument
 * constructor leaves position null.
 */
package com.talvavia.snake.model.eventbus.location;

public class LocationEvent {
    public boolean locationSuccess;
    public double[] position;

    public LocationEvent(boolean success) {
        this.locationSuccess = success;
    }

    public LocationEvent(boolean success, double[] position) {
        this.locationSuccess = success;
        this.position = position;
    }
}
