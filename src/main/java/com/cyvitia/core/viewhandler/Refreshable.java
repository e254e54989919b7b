/*
 * One-method contract: implementers define what refresh does.
 */
package com.cyvitia.core.viewhandler;

public interface Refreshable {

    void refresh();

}
