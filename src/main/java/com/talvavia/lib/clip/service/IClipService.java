/*
 * Contract for an object that holds a result path, which ClipLibUtil reads and writes.
 */
package com.talvavia.lib.clip.service;

public interface IClipService {

    String getResultPath();

    void setResultPath(String path);

}
