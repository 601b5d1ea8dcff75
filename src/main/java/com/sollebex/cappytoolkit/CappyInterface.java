package com.sollebex.cappytoolkit;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * Common base of the installation and program node contributions: keeps the API and the data
 * model, and answers what kind of event a handler got.
 */
public abstract class CappyInterface {
	protected final URCapAPI api;
	protected final DataModel model;

	protected CappyInterface(URCapAPI api, DataModel model) {
		this.api = api;
		this.model = model;
	}

	protected boolean isPressed(InputEvent event) {
		return event.getEventType() == InputEvent.EventType.ON_PRESSED;
	}

	protected boolean isChanged(InputEvent event) {
		return event.getEventType() == InputEvent.EventType.ON_CHANGE;
	}

	protected boolean isSelected(SelectEvent event) {
		return event.getEventType() == SelectEvent.EventType.ON_SELECT;
	}

	/**
	 * Reads an image from the plug-in's resources, for example "/img/logo.png".
	 */
	protected BufferedImage readImage(String path) throws IOException {
		// A path starting with "/" is looked up from the root of the classpath; other paths are
		// relative to the package of the runtime subclass. A missing resource becomes an
		// IOException here rather than a failure inside ImageIO.
		InputStream stream = getClass().getResourceAsStream(path);
		if (stream == null) {
			throw new IOException("missing image " + path);
		}
		try {
			// ImageIO.read returns null when no installed reader recognises the data, and that
			// null is passed on.
			return ImageIO.read(stream);
		} finally {
			// Closed in finally so the stream is released even when decoding throws.
			stream.close();
		}
	}

	protected BufferedImage readImageAndResize(String path, int width, int height) throws IOException {
		return ImageTool.resize(readImage(path), width, height);
	}

	/**
	 * The variables of the program, as the program model lists them.
	 */
	protected Collection<Variable> getGlobalVariables() {
		return api.getVariableModel().getAll();
	}
}
