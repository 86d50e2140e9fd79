/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.selvirel.video.qkdbase.ad.gdt.loader;

public class UnifiedAdLoader {
}
