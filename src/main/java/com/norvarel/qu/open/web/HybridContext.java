package com.norvarel.qu.open.web;

/**
 * The H5 page an api handler serves.
 */
public interface HybridContext {
}
