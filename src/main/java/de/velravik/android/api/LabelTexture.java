/*
 * Holder for label image bytes plus overall and text dimensions.
 */
package de.velravik.android.api;

/*package local*/ class LabelTexture
{
	public byte[] data;
	
	public int width;
	public int height;
	public int textWidth;
	public int textHeight;
}
