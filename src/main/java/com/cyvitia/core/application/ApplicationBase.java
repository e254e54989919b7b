package com.cyvitia.core.application;

import android.support.multidex.MultiDexApplication;

/**
 * Encapsulates initialisation of the support multidex library, keeping {@link Application} free
 * of details about support libraries.
 */
public class ApplicationBase extends MultiDexApplication {

}
