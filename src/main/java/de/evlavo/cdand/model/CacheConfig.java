/*
 * Both values are final, set once by the constructor and read back unchanged; nothing here checks
 * the directory or the byte count.
 */
package de.evlavo.cdand.model;

import java.io.File;

/**
 * Directory and size in bytes of the HTTP response cache.
 */
public class CacheConfig {

	private final File cacheDir;
	private final long cacheSize;

	public CacheConfig(File cacheDir, long cacheSize) {
		this.cacheDir = cacheDir;
		this.cacheSize = cacheSize;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public long getCacheSize() {
		return cacheSize;
	}
}
