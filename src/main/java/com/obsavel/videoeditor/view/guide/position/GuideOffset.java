package com.obsavel.videoeditor.view.guide.position;

/**
 * Vertical distance, in dp, between a guide highlight and its text. Negative values pull the
 * text towards the highlight.
 */
public class GuideOffset {
    public final int offset;

    public GuideOffset(int offset) {
        this.offset = offset;
    }
}
