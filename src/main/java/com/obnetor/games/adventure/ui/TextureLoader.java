package com.obnetor.games.adventure.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;

/**
 * Loads image files (GIF, PNG) into OpenGL textures sized to powers of two, top row first.
 */
public class TextureLoader {

	public Texture getTexture(String filename) {

		BufferedImage image = null;
		try {
			image = ImageIO.read(new File(filename));
		} catch (IOException e) {
			// reported below with the file name
		}
		// ImageIO gives null for a file in no format it knows.
		if (image == null) {
			System.out.println("Error reading image file:\n\t" + filename);
			System.out.println("Exiting...");
			System.exit(1);
		}

		// GL 1.1 takes only textures whose sides are powers of two; the image fills the top-left
		// corner.
		int textureWidth = powerOfTwo(image.getWidth());
		int textureHeight = powerOfTwo(image.getHeight());

		ByteBuffer pixels = ByteBuffer.allocateDirect(4 * textureWidth * textureHeight);
		for (int y = 0; y < textureHeight; y++) {
			for (int x = 0; x < textureWidth; x++) {
				int argb = 0;
				if (x < image.getWidth() && y < image.getHeight()) {
					argb = image.getRGB(x, y);
				}
				// The ARGB int is reordered into the R, G, B, A bytes that GL_RGBA with
				// GL_UNSIGNED_BYTE reads. The padding pixels stay 0, which makes them fully
				// transparent.
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		// The puts left the buffer's position at its end. glTexImage2D reads from the position, so
		// without the rewind it would get no pixels.
		pixels.rewind();

		int textureId = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, textureWidth, textureHeight,
				0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);

		// For example, a 100x50 image in a 128x64 texture gives 0.78125 for both width and height.
		return new Texture(textureId, (float) image.getWidth() / textureWidth,
				(float) image.getHeight() / textureHeight);
	}

	/**
	 * Returns the smallest power of two not below size: 100 gives 128, 64 stays 64, and 0 gives 1.
	 */
	private int powerOfTwo(int size) {
		int power = 1;
		while (power < size) {
			power *= 2;
		}
		return power;
	}
}
