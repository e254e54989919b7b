/*
 * Single action hook called from data-bound views; ActionHandler implements it.
 */
package com.cyvitia.core.viewhandler;

public interface ActionListener {

    void onAction();

}
