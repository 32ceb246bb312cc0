/*
 * Subclasses FileProvider without changes, giving the app its own provider class for serving file
 * URIs.
 */
package com.ralnodor.changdian.fileprovider;

import android.support.v4.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
