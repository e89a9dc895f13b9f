/*
 * Lifecycle pair for add-ons: init starts their work and onDestroy stops it.
 */
package com.talvavia.apm.integration;

public interface IIntegration {
    void init();

    void onDestroy();
}
