/*
 * Base class for panels that slide toward a target. setPosition stores the on-screen spot, show
 * makes that spot the target, and hide sets the target to 0,0. Each update then moves the position
 * a tenth of the remaining distance. Subclasses call loadImage before draw or setOpacity.
 */
package com.obnetor.games.adventure.ui;

public abstract class UIElement {

	protected TexturedImage backgroundImage;
	
	protected float positionX, positionY;
	protected boolean isVisible;

	private int targetPositionX, targetPositionY;
	private int realPositionX, realPositionY;
	
	private static final float SPEED_FACTOR = 0.1f;

	protected void loadImage(String filename, TextureLoader textureLoader, int width, int height) {

		backgroundImage = new TexturedImage(filename, textureLoader, width, height);
	}
	public abstract void draw();
	
	public void update() {
		if (positionX != targetPositionX || positionY != targetPositionY) {
			// For example, from 0 toward 100 the x position goes to 10, then 19, then 27.1, moving
			// more slowly as it gets closer.
			positionX = positionX + ((targetPositionX - positionX) * SPEED_FACTOR);
			positionY = positionY + ((targetPositionY-positionY) * SPEED_FACTOR);
		}
	}
	
	public void setPosition(int x, int y) {
		realPositionX = x;
		realPositionY = y;
	}
	
	public void show() {
		isVisible = true;
		
		targetPositionX = realPositionX;
		targetPositionY = realPositionY;
	}
	
	public void hide() {
		isVisible = false;
		targetPositionX = 0;
		targetPositionY = 0;
	}

	public void setOpacity(float f) {
		backgroundImage.setOpacity(f);
	}
}
