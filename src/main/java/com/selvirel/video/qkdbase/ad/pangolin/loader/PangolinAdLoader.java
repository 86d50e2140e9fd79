/*
 * Declares an abstract class with no members, so subclasses inherit nothing from it.
 */
package com.selvirel.video.qkdbase.ad.pangolin.loader;

public abstract class PangolinAdLoader {
}
