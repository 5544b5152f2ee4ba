package com.prisalor.api;

/**
 * The app's shared state: its look settings, its cache and its image loader.
 */
public class AppCore {

	private static AppCore instance;

	private final UiSettings uiSettings = new UiSettings();
	private final Cacher cacher = new Cacher();
	private final ImageManager imageManager = new ImageManager();

	/**
	 * Created on the first call. Synchronized so that threads calling at once share one instance.
	 */
	public static synchronized AppCore getInstance() {
		if (instance == null) {
			instance = new AppCore();
		}
		return instance;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Cacher getCacher() {
		return cacher;
	}

	public ImageManager getImageManager() {
		return imageManager;
	}
}
