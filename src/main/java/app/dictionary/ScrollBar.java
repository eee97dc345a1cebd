/*
 * A vertical scroll bar drawn at the right edge of a canvas. position runs from 1 upward, and draw
 * turns it into a thumb rectangle within the track. steps must be set before drawing, because the
 * thumb arithmetic divides by it. offset shifts the thumb both for drawing and for hit tests, and
 * positionToStep maps a pointer y back to a step.
 */
package app.dictionary;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar
{

    private int x;
    private int y;
    private int width;
    private int height;

    private int totalWidth;

    // Top of the scrollbar on the canvas
    private int top;

    private int position;

    private int steps;

    // -- Thumb
    private int thumbPos;
    private int thumbSize;

    private int offset;

    private int length;

    private int trackSize;

    /**
     * canvasWidth is the canvas width and height is the canvas height; the bar is 6 pixels wide.
     * Example: total 176, height 208, top 20 gives x 170, height 207 and trackSize 187.
     */
    public ScrollBar(int canvasWidth, int height, int top)
    {
        this.top = top;
        this.totalWidth = canvasWidth;
        this.length = height;

        width = 6;
        this.height = this.length - 1;

        x = this.totalWidth - width;
        y = this.top; // begins at top
        trackSize = this.length - this.top - 1; // substract top of canvas and
                                                // border size
    }

    public void setSteps(int steps)
    {
        initThumb(steps);
    }

    private void initThumb(int steps)
    {
        try
        {
            this.steps = steps;

            position = 1; // start off at 1

            thumbPos = top; // left at top
            // draw replaces this size with trackSize / steps. If steps is zero, the division
            // throws and the empty catch leaves thumbSize unchanged.
            thumbSize = 8 + ((length - 8) / steps);
        } catch (Exception e)
        {
        }
    }

    public int getWidth()
    {
        return width;
    }

    public final void draw(Graphics g)
    {
        drawScrollBar(g);
    }

    public final void stepForward()
    {
        if ((position + 1) > (steps + 1))
            return;

        position++;
    }

    public final void setPosition(int pos)
    {
        if ((pos + 1) > (steps + 1))
            return;

        position = pos;
    }

    public final void stepBack()
    {
        // position never drops below 1.
        if ((position - 1) <= 0)
            return;

        position--;
    }

    public void setOffset(int newOffset)
    {
        offset = newOffset;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setHeight(int newHeight)
    {
        height = newHeight;
    }

    public int getTrackSize()
    {
        return trackSize;
    }

    public int getThumbSize()
    {
        return thumbSize;
    }

    public int getRemainingTrack()
    {
        // Returns the track minus one step's share; for example, trackSize 187 and steps 10 give
        // 187 - 18 = 169.
        int dragStep = trackSize / steps;
        return trackSize - dragStep;
    }

    public void resetOffset()
    {
        offset = 0;
    }

    public final void reset(boolean gotoEnd)
    {
        position = 1;
    }

    public boolean isThumbHit(int px, int py)
    {
        if (px < x)
            return false;

        // draw already placed thumbPos below top and offset.
        return py >= thumbPos && py <= (thumbPos + thumbSize);
    }

    public boolean isInTrack(int px, int py)
    {
        if (px < x)
            return false;

        // Any point at or right of the bar's left edge counts, whatever its y.
        return true;
    }

    public int positionToStep(int pos)
    {
        if (steps == 1)
            return 1;
        if (pos >= length)
            return steps;

        if (pos <= top)
            return 1;

        if ((pos >= thumbPos) && (pos <= (thumbPos + thumbSize))
                || (pos >= length))
            return position;

        // The track starts at top, as in draw. Example: trackSize 187, steps 10, top 20, pos 120
        // gives 1000 / 187 = 5, plus 1, so step 6; results are clamped to steps.
        int step = (((pos - top) * steps) / trackSize) + 1;

        if (step > steps)
            step = steps;

        return step;
    }

    private void drawScrollBar(Graphics g)
    {
        // -- Track
        g.setColor(0xffffff);
        g.fillRect(x, y, width - 1, height);

        // Rectangle
        g.setColor(0x000000);
        g.drawRect(x, y, width - 1, height);

        drawGradient(g, new int[]
        { 0x4F4F4F, 0xA9A9A9, 0xCCCCCC, 0xCCCCCC, 0x0, 0x0 }, x + 1, y + 1, x + width - 1, y + height - 1);

        // Thumb size and place are recomputed from position on every draw. Example: steps 10,
        // trackSize 187, top 20, offset 0, position 3 gives size 18 and thumbPos 2 * 187 / 10 + 20
        // = 57.
        thumbSize = (trackSize / steps);

        // - Thumb --

        if ((position - 1) <= 0)
            thumbPos = top + offset;
        else
            thumbPos = ((((position - 1) * trackSize) / (steps)) + top + offset);

        // Cuts the thumb so it ends at the bar's height.
        if (thumbPos + thumbSize > height)
        {
            thumbSize = height - thumbPos;
        }

        g.setColor(0x000000);
        g.drawRect(x, thumbPos, width, thumbSize);

        drawGradient(g, new int[]
        { 0x99CCFF, 0x3399FF, 0x3366CC, 0x003366, 0x000000, 0x003333 }, x + 1, thumbPos + 1, x
                + width - 1, thumbPos + thumbSize - 1);

        g.setColor(0x99CCFF);
        // top
        g.drawLine(x + 1, thumbPos + 1, x + width - 2, thumbPos + 1);

        g.setColor(0x3399FF);
        // top - 1
        g.drawLine(x + 2, thumbPos + 2, x + width - 3, thumbPos + 2);

        g.setColor(0x003366);
        // bottom - 1 // 0 base
        g.drawLine(x + 2, thumbPos + thumbSize - 1, x + width - 2, thumbPos + thumbSize - 1);

        // -- Center Line
        g.setColor(0x99CCFF);
        int middle = thumbPos + (thumbSize >> 1);

        g.drawLine(x + 2, middle, x + width - 3, middle);

        // The two extra grip lines are drawn only when the thumb is tall enough for them to clear
        // its top edge.
        if (middle - 2 > thumbPos + 1)
        {
            g.drawLine(x + 2, middle - 2, x + width - 3, middle - 2);
            g.drawLine(x + 2, middle + 2, x + width - 3, middle + 2);
        }
    }

    /**
     * Draws one vertical line per column, taking consecutive colors from pixels, so the array
     * needs at least one entry per column from startX to endX.
     */
    public void drawGradient(Graphics g, int[] pixels, int startX, int startY, int endX, int endY)
    {
        int color = 0;
        for (int x = startX; x <= endX; x++)
        {
            g.setColor(pixels[color]);
            g.drawLine(x, startY, x, endY);
            color++;
        }
    }

}
