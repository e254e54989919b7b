/*
 * Declares an action that takes no arguments, returns nothing and is invoked through run.
 */
package com.cyvitia.core.presentation.ui.listeners;

public interface SimpleAction {
    void run(); }
