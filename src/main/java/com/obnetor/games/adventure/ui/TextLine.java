/*
 * Pairs a text string with an integer type tag, both fixed in the constructor.
 */
package com.obnetor.games.adventure.ui;

public class TextLine {

    private String text;
    private int type;
    
    public TextLine(String text, int type) {
        this.text = text;
        this.type = type;
    }
    
    public int getType() {
        return type;
    }
    
    public String getText() {
        return text;
    }
}
