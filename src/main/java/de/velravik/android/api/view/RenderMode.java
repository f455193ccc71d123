/*
 * Maps each render mode to an integer code and back; getByInt returns null for unmatched codes.
 */
package de.velravik.android.api.view;

enum RenderMode {
	RENDERMODE_WHEN_DIRTY(0),
	RENDERMODE_CONTINUOUSLY(1);

	private final int intVal;

	RenderMode(int intVal) {
		this.intVal = intVal;
	};

	public int getIntVal() {
		return intVal;
	}
	public static RenderMode getByInt(int val) {
		for(RenderMode mode: RenderMode.values()) {
			if(val == mode.getIntVal()) return mode;
		}
		return null;
	}
}
