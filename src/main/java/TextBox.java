import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A sprite sheet or a font, built from one chunk of a resource pack. A sheet holds frames (plain
 * boxes placed around the draw point) and animations (cells of a frame and a delay in 66 ms
 * units). A font draws with the phone's own typeface in the colours of the selected palette.
 */
public final class TextBox
{
    // The size of the block set by setText, and its line count.
    static int textWidth;
    static int textHeight;
    static int textLines;
    // Extra pixels between characters (the phone's fonts keep their own spacing) and between lines.
    int charSpacing;
    int lineSpacing;
    int mode;
    int paletteIndex;
    // Frames as ox, oy, w, h, argb; animations as frame, delay pairs; null for a font.
    int[][] frames;
    int[][] anims;
    Font font;
    int[] colors;
    int[] outlines;
    short[] mapping;
    String text;
    byte[][] maps = new byte[8][];

    /**
     * Reads a sheet (kind 0) or a font (kind 1). An empty chunk gives a sheet with no frames, whose
     * every animation is the default one.
     */
    TextBox(byte[] data) {
        if (data == null || data.length == 0) {
            frames = new int[0][];
            anims = new int[0][];
            return;
        }
        int pos = 1;
        // Font chunk: byte 1 is the size (0 small, 1 medium, else large), byte 2 is bold when
        // nonzero, and byte 3 is the palette count. Then come 8 bytes per palette, colour then
        // outline, so two palettes take 4 + 16 = 20 bytes.
        if (data[0] == 1) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, data[2] != 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                    data[1] == 0 ? Font.SIZE_SMALL : data[1] == 1 ? Font.SIZE_MEDIUM : Font.SIZE_LARGE);
            colors = new int[data[3]];
            outlines = new int[data[3]];
            pos = 4;
            for (int i = 0; i < colors.length; i++, pos += 8) {
                colors[i] = GameState.readInt(data, pos);
                outlines[i] = GameState.readInt(data, pos + 4);
            }
            return;
        }
        // Sheet chunk: a frame count, 12 bytes per frame, then an animation count. ox and oy are
        // cast to short so negative offsets survive.
        frames = new int[GameState.readShort(data, pos)][];
        pos += 2;
        for (int i = 0; i < frames.length; i++, pos += 12) {
            frames[i] = new int[] {(short) GameState.readShort(data, pos), (short) GameState.readShort(data, pos + 2),
                    GameState.readShort(data, pos + 4), GameState.readShort(data, pos + 6), GameState.readInt(data, pos + 8)};
        }
        anims = new int[GameState.readShort(data, pos)][];
        pos += 2;
        for (int i = 0; i < anims.length; i++) {
            // The cell count is one unsigned byte, so an animation has at most 255 cells. Each
            // cell is 3 bytes: a frame short and a delay byte.
            anims[i] = new int[(data[pos++] & 255) * 2];
            for (int c = 0; c < anims[i].length; c += 2, pos += 3) {
                anims[i][c] = GameState.readShort(data, pos);
                anims[i][c + 1] = data[pos + 2] & 255;
            }
        }
    }

    // An unknown animation plays frame 0 for eight cells of one unit each.
    private int[] anim(int id) {
        return id >= 0 && id < anims.length && anims[id].length > 0 ? anims[id] : new int[] {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
    }

    int cellCount(int anim) {
        return anim(anim).length / 2;
    }

    int getDelay(int anim, int cell) {
        int[] a = anim(anim);
        // Cells wrap by the cell count, so cell 9 of a 4-cell animation reads cell 1. A delay of 0
        // counts as 1.
        return Math.max(1, a[cell % (a.length / 2) * 2 + 1]);
    }

    /**
     * Paints a frame with its offsets from (x, y). Bit 1 of flags mirrors it around x, bit 2
     * around y. A frame that is missing or fully transparent draws nothing.
     */
    void draw(Graphics g, int frame, int x, int y, int flags, int unusedX, int unusedY) {
        if (frame < 0 || frame >= frames.length || (frames[frame][4] >>> 24) == 0) {
            return;
        }
        int[] f = frames[frame];
        g.setColor(f[4] & 0xFFFFFF);
        // With x 100, ox 3 and w 10, the box fills 103 to 112 plain and 87 to 96 mirrored.
        g.fillRect((flags & 1) != 0 ? x - f[0] - f[2] : x + f[0], (flags & 2) != 0 ? y - f[1] - f[3] : y + f[1], f[2], f[3]);
    }

    void drawCell(Graphics g, int cell, int x, int y, int flags) {
        draw(g, cell, x, y, flags, 0, 0);
    }

    void drawFrame(Graphics g, int anim, int cell, int x, int y, int flags, int unusedX, int unusedY) {
        int[] a = anim(anim);
        draw(g, a[cell % (a.length / 2) * 2], x, y, flags, 0, 0);
    }

    /**
     * Writes x, y, width and height of the cell's frame, mirrored as draw does; a missing frame
     * gives an empty box.
     */
    void fillBounds(int anim, int cell, int unusedMode, int[] out, int flags) {
        int[] a = anim(anim);
        int frame = a[cell % (a.length / 2) * 2];
        // Only ids past the end count as missing here.
        if (frame >= frames.length) {
            out[0] = out[1] = out[2] = out[3] = 0;
            return;
        }
        int[] f = frames[frame];
        out[0] = (flags & 1) != 0 ? -f[0] - f[2] : f[0];
        out[1] = (flags & 2) != 0 ? -f[1] - f[3] : f[1];
        out[2] = f[2];
        out[3] = f[3];
    }

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Selects the palette: 0 light text for dark screens, 1 dark text for white ones.
     */
    void setPalette(int paletteIndex) {
        this.paletteIndex = paletteIndex;
    }

    void setMapping(short[] mapping) {
        this.mapping = mapping;
    }

    void loadMap(int index, byte[] data) {
        maps[index] = data;
    }

    void release() {
        // Only frames are dropped. Animations stay, so later draws paint nothing and fillBounds
        // gives empty boxes.
        frames = new int[0][];
    }

    // The boxes hold no images, so there is no image cache to reset or to size.
    static void resetCache(int pool) {
    }

    static void setCacheSize(int pool, int size) {
    }

    int getLineHeight() {
        // Needs a font box, since a sheet has no font.
        return font.getHeight();
    }

    /**
     * Keeps the text and sets textWidth and textHeight to the size of its block.
     */
    void setText(String text, short[] unusedLines) {
        this.text = text;
        textWidth = measureWidth(text);
        textLines = split(text).length;
        // Three lines at font height 16 with lineSpacing 2 give 54.
        textHeight = textLines * (font.getHeight() + lineSpacing);
    }

    int measureText() {
        return measureWidth(text);
    }

    // The width of the widest line.
    int measureWidth(String s) {
        int w = 0;
        String[] lines = split(s);
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, font.stringWidth(lines[i]));
        }
        return w;
    }

    private static String[] split(String s) {
        // There is one line more than the number of newlines. An empty string gives one empty
        // line, and a trailing newline gives an empty last line.
        int n = 1;
        for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
            n++;
        }
        String[] lines = new String[n];
        int start = 0;
        for (int i = 0; i < n; i++) {
            int end = s.indexOf('\n', start);
            lines[i] = s.substring(start, end < 0 ? s.length() : end);
            start = end + 1;
        }
        return lines;
    }

    /**
     * Breaks the text at spaces and at its own line breaks so that no line is wider than width.
     */
    String wrapText(String s, int width) {
        StringBuffer out = new StringBuffer();
        String[] lines = split(s);
        for (int i = 0; i < lines.length; i++) {
            String line = "";
            String rest = lines[i];
            while (rest.length() > 0) {
                int sp = rest.indexOf(' ');
                String word = sp < 0 ? rest : rest.substring(0, sp);
                rest = sp < 0 ? "" : rest.substring(sp + 1);
                // A word wider than width is never split and gets a line to itself.
                if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                    out.append(line).append('\n');
                    line = word;
                } else {
                    line = line.length() > 0 ? line + " " + word : word;
                }
            }
            out.append(line);
            if (i < lines.length - 1) {
                out.append('\n');
            }
        }
        return out.toString();
    }

    /**
     * The line table of the wrapped text: the line count, then where each line ends.
     */
    int[] wrapLines(String s, int width) {
        String[] lines = split(wrapText(s, width));
        int[] table = new int[lines.length + 1];
        table[0] = lines.length;
        for (int i = 0, end = 0; i < lines.length; i++) {
            // Each end counts the newline after its line, so "ab" and "cde" give {2, 3, 7}. With
            // single spaces between words, wrapText only turns a space into a newline, so these
            // offsets also fit the unwrapped text.
            end += lines[i].length() + 1;
            table[i + 1] = end;
        }
        return table;
    }

    /**
     * Draws a block of lines placed as a whole by the anchor (HCENTER 1, VCENTER 2, LEFT 4,
     * RIGHT 8, TOP 16, BOTTOM 32).
     */
    void drawString(Graphics g, String s, int x, int y, int anchor, boolean unused) {
        drawBlock(g, split(s), x, y, anchor);
    }

    void drawWrapped(Graphics g, String s, int x, int y, int anchor) {
        drawBlock(g, split(s), x, y, anchor);
    }

    /**
     * Draws the lines of a table from wrapLines, from line first on, at most limit characters.
     */
    void drawLines(Graphics g, String s, int[] table, int x, int y, int first, int limit, int anchor, int unused) {
        String[] lines = new String[table[0] - first];
        for (int i = 0; i < lines.length; i++) {
            // Each line runs from the previous end to its own end minus the newline, cut at limit
            // and at the string's end. first must not exceed the line count.
            int end = Math.min(Math.min(table[first + i + 1] - 1, s.length()), limit);
            int start = Math.min(first + i == 0 ? 0 : table[first + i], end);
            // Newlines left inside a cut become spaces and are trimmed.
            lines[i] = s.substring(start, end).replace('\n', ' ').trim();
        }
        drawBlock(g, lines, x, y, anchor);
    }

    private void drawBlock(Graphics g, String[] lines, int x, int y, int anchor) {
        int lineH = font.getHeight() + lineSpacing;
        if ((anchor & Graphics.VCENTER) != 0) {
            // Three lines of 18 pixels move the block up 27.
            y -= lines.length * lineH / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lines.length * lineH;
        }
        g.setFont(font);
        // A palette index past the last palette uses the last one.
        int p = Math.min(paletteIndex, colors.length - 1);
        for (int i = 0; i < lines.length; i++, y += lineH) {
            int w = font.stringWidth(lines[i]);
            int lx = (anchor & Graphics.HCENTER) != 0 ? x - w / 2 : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
            // The outline is the text drawn at four 1-pixel offsets, only when its alpha byte is
            // nonzero.
            if ((outlines[p] >>> 24) != 0) {
                g.setColor(outlines[p] & 0xFFFFFF);
                g.drawString(lines[i], lx - 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(lines[i], lx + 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawString(lines[i], lx, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(lines[i], lx, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(colors[p] & 0xFFFFFF);
            g.drawString(lines[i], lx, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
