package com.talvavia.adbase.entity;

/**
 * App-level settings handed to each ad type at initApp.
 */
public class AppConfig {
    public AppConfig() {
    }
}
