/*
 * Integer constants naming load targets: view, bitmap, file, or URL.
 */
package com.norvarel.qukan.ui.imageloader.config;

public interface TargetType {
    int TYPE_VIEW = 0;
    int TYPE_BITMAP = 1;
    int TYPE_FILE = 2;
    int TYPE_URL = 3;
}
