/*
 * Contract for a check run at startup, taking no arguments and returning nothing.
 */
package com.taltara.common.health;

public interface StartupCheck {
    void startupCheck();
}
