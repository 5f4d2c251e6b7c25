/*
 * Draws a texture as a translated quad with a set opacity, using OpenGL through LWJGL. draw uses
 * the size given at construction, and drawStretched takes any size. opacityLevel is 0 until
 * setOpacity is called.
 */
package com.obnetor.games.adventure.ui;

import org.lwjgl.opengl.GL11;

public class TexturedImage {

	private Texture spriteTexture;

	private int imageWidth, imageHeight;
	
	private int width, height;
	
	// from 0 - 1, where 1 is fully opaque and 0 is fully transparent.
	private float opacityLevel;

	public TexturedImage(String filename, TextureLoader textureLoader, int width, int height) {
		
		spriteTexture = textureLoader.getTexture(filename);

		this.width = width;
		this.height = height;
	}
	
	public void setOpacity(float opacity) {
		opacityLevel = opacity;
	}
	
	public void draw(int x, int y) {
		
		drawStretched(x, y, width, height);
	}

	public void drawArea(int x1, int y1, int x2, int y2, int width, int height) {
		// TODO: incomplete.
	}

	public void drawStretched(int x, int y, int width, int height) {
		
		// translate only the drawing space - not the corners.
		GL11.glPushMatrix();				
		// The texture is bound before glBegin, because texture binding cannot change between
		// glBegin and glEnd.
		spriteTexture.bind();
		GL11.glTranslatef(x, y, 0);
		// A white colour leaves the texture's colours as they are, and its alpha applies
		// opacityLevel.
		GL11.glColor4f(1.0f, 1.0f, 1.0f, opacityLevel);
		GL11.glBegin(GL11.GL_QUADS);
		{
			// Top Left
			GL11.glTexCoord2f(0.0f, 0.0f);
			GL11.glVertex2f(0, 0);
			
			// Bottom left
			GL11.glTexCoord2f(0.0f, spriteTexture.getHeight());
			GL11.glVertex2f(0, height);
			
			// Bottom right
			GL11.glTexCoord2f(spriteTexture.getWidth(), spriteTexture.getHeight());
			GL11.glVertex2f(width, height);
			
			// Top right
			GL11.glTexCoord2f(spriteTexture.getWidth(), 0.0f);
			GL11.glVertex2f(width, 0);
		}
		GL11.glEnd();
		// Popping the matrix undoes the translation, so later drawing keeps its own coordinates.
		GL11.glPopMatrix();
	}
	
	public int getWidth() {
		return width;
	}	
}
