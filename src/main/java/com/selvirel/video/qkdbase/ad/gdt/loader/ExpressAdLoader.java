/*
 * Declares a deprecated class with no members, so it carries no state or behavior.
 */
package com.selvirel.video.qkdbase.ad.gdt.loader;

@Deprecated
public class ExpressAdLoader {
}
