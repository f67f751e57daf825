/*
 * Stand-in for the media engine's region-of-interest info (com.ss.avframework), which can't be
 * had here; nothing reads it.
 */
package com.ss.avframework.buffer;

public class RoiInfo {
}
