package com.obnetor.games.adventure.ui;

import org.lwjgl.opengl.GL11;

/**
 * OpenGL texture holding one image; width and height are the parts of the texture that the
 * image fills, from 0 to 1, as TexturedImage uses them for texture coordinates.
 */
public class Texture {

	private int textureId;

	private float width, height;

	public Texture(int textureId, float width, float height) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
	}

	/**
	 * Later GL calls on GL_TEXTURE_2D act on this texture until another texture is bound.
	 */
	public void bind() {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
