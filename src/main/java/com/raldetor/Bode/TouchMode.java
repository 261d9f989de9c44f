package com.raldetor.Bode;

// enumeração dos possíveis modos de toque no display
public enum TouchMode {
	/**
	 * NONE ignores moves, DRAG pans with one finger, and ZOOM pinches once a second finger lands.
	 */
	NONE, DRAG, ZOOM
}
