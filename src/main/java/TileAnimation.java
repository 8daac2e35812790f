/*
 * This class has two jobs. Each instance plays one animation from a TextBox sheet: play picks the
 * animation, advance steps through cells by elapsed ticks, draw paints the current cell onto the
 * screen graphics, and isFinished reports completion. The static part renders tile-map layers;
 * initLayers must run first, loadLayer fills layer 1 from map data, setOffset scrolls it and paint
 * draws it. When an off-screen image can be made, paint keeps it as a wraparound cache and redraws
 * only the tile columns and rows newly scrolled into view; otherwise it draws the visible tiles
 * directly on each call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TileAnimation implements Runnable {

    int originX;
    int originY;
    int flags;
    TextBox sheet;
    int animIndex;
    int cellIndex;
    private int elapsed;
    private int repeatsLeft;
    private boolean paused;
    /**
     * Each unit of sheet delay lasts this many ticks.
     */
    private static int tickScale = 66;
    private static final int DEFAULT_LAYER = 1;
    private static boolean initialized = false;
    /**
     * Size of every per-layer table.
     */
    private static int layerCount = 4;
    private static int lastIndex = -1;
    private static int lastCount = -1;
    private static int frameCounter = 0;
    /**
     * Shared view settings: slots 0 and 1 hold the view width and height, and slots 2 and 5 the
     * cell width and height in pixels.
     */
    private static int[] layerParams;
    /**
     * Per layer: slots 0 and 1 must both be 1 for drawing, 2 and 3 hold the map size in tiles, 4
     * and 5 in pixels, 6 and 7 the cache image size, 8 to 11 the first column, first row, last
     * column and last row already drawn into the cache, 12 and 13 the scroll offset, and 14 the
     * flag bits (1 wrap across, 2 wrap down, 4 cached, 8 mirrored vertical offset).
     */
    static int[][] layerState;
    /**
     * Per layer: the tile bytes, then an optional per-cell attribute byte array.
     */
    private static byte[][][] layerData;
    private static Image[][] layerImages;
    private static Graphics[][] layerGraphics;
    private static TextBox[] layerSheets;

    TileAnimation() {
        reset();
    }

    TileAnimation(TextBox sheet, int originX, int originY) {
        reset();
        this.originX = originX;
        this.originY = originY;
        this.sheet = sheet;
        // Index -1 leaves the animation idle: seek and draw do nothing while animIndex is
        // negative.
        play(-1, -1);
    }

    /**
     * Leaves the animation paused and idle, so the first play call always starts.
     */
    private void reset() {
        this.originX = 0;
        this.originY = 0;
        this.animIndex = -1;
        this.cellIndex = 0;
        this.sheet = null;
        this.flags = 0;
        this.elapsed = 0;
        this.repeatsLeft = 1;
        this.paused = true;
    }

    /**
     * Restarts only when paused or given a different index; passing the running animation's index
     * again keeps its place. A repeats value of 1 stops on the last cell, while 0 or a negative
     * value loops forever, because repeatsLeft then stays below zero.
     */
    void play(int index, int repeats) {
        if (this.paused || index != this.animIndex) {
            this.animIndex = index;
            seek(0);
            this.repeatsLeft = repeats - 1;
            this.paused = false;
        }
    }

    /**
     * Folds a cell at or past the frame count back by whole counts and resets the time already
     * spent in the cell; with a count of 4, cell 9 becomes 1.
     */
    int seek(int cell) {
        if (this.animIndex < 0) return -1;
        int count = this.animIndex >= 0 ? this.sheet.cellCount(this.animIndex) : -1;
        for (; cell >= count; cell -= count) {
        }
        this.cellIndex = cell;
        this.elapsed = 0;
        return cell;
    }

    /**
     * Sheet delays are in units, so a delay of 2 makes a cell last 132 ticks.
     */
    private int frameDelay() {
        if (this.animIndex >= 0) {
            return this.sheet.getDelay(this.animIndex, this.cellIndex) * tickScale;
        }
        return 0;
    }

    /**
     * A looping animation never reports finished; a bounded one does once it has paused.
     */
    boolean isFinished() {
        if (this.animIndex < 0) return true;
        if (this.repeatsLeft < 0) return false;
        return this.paused;
    }

    void draw() {
        if (this.animIndex < 0) return;
        this.sheet.drawFrame(
                GameState.screenGraphics,
                this.animIndex, this.cellIndex,
                this.originX, this.originY,
                this.flags,
                0, 0);
    }

    /**
     * Surplus ticks carry over and may step several cells: at 132 ticks per cell, advance(300)
     * moves two cells and keeps 36. At the last cell the animation either wraps to 0, using up one
     * repeat, or pauses in place.
     */
    void advance(int ticks) {
        if (this.paused || this.animIndex < 0) return;

        this.elapsed += ticks;
        int delay = frameDelay();
        while (this.elapsed >= delay) {
            this.elapsed -= delay;
            if (this.cellIndex < this.sheet.cellCount(this.animIndex) - 1) {
                this.cellIndex++;
            } else if (this.repeatsLeft != 0) {
                if (this.repeatsLeft > 0) {
                    this.repeatsLeft--;
                }
                this.cellIndex = 0;
            } else {
                this.paused = true;
                return;
            }
            delay = frameDelay();
        }
    }

    static void debugPrint(String message, int value, boolean flag) {
    }

    static void setupDefaults(int layer) {
        int dx = -1;
        int dy = -1;
        int dw = -1;
        int dh = -1;
        int param1 = 6;
        int atype = layer;
        int param2 = 6;
        int mode = layer;
    }

    public void run() {
    }

    /**
     * Cells are fixed at 16 by 16 pixels, and the view size comes from the arguments. loadLayer
     * and paint return early until this has run.
     */
    static void initLayers(int width, int height, int unused1, int unused2) {
        layerParams = new int[8];
        layerState  = new int[layerCount][15];
        layerData   = new byte[layerCount][2][];
        layerImages = new Image[layerCount][1];
        layerGraphics = new Graphics[layerCount][1];
        layerSheets = new TextBox[layerCount];
        layerParams[0] = width;
        layerParams[1] = height;
        layerParams[2] = 16;
        layerParams[4] = 0;
        layerParams[5] = 16;
        layerParams[7] = 0;
        initialized = true;
    }

    private static boolean hasFlag(int layer, int bit) {
        return (layerState[layer][14] & bit) != 0;
    }

    private static void setFlag(int layer, int bit, boolean on) {
        if (on) {
            layerState[layer][14] |= bit;
        } else {
            layerState[layer][14] &= ~bit;
        }
    }

    /**
     * Always loads into layer 1, whatever type is passed. sizeData gives the map size in tiles as
     * two shorts, and tileData holds one tile byte per cell.
     */
    static void loadLayer(int type, byte[] sizeData, byte[] tileData, byte[] attrData, TextBox sheet, boolean usePush, int modeFlag, int zoom, int unused) {
        // These locals fix the settings: the flags set at the end are all false, so there is no
        // wrapping either way and no mirrored offset.
        int bit2Set = 0;
        int bit1Set = 0;
        int bit8Value = 16;
        int sharedLayer = 1;
        int type1 = 1;
        int target = sharedLayer;
        if (!initialized) {
            return;
        }
        // The old cache image is kept here so that a same-sized one can be reused below.
        allocLayer(target, false);
        layerData[target][0] = tileData;
        layerData[target][1] = null;
        layerState[target][2] = GameState.readShort(sizeData, 0);
        layerState[target][3] = GameState.readShort(sizeData, 2);
        layerState[target][4] = layerState[target][2] * layerParams[2];
        layerState[target][5] = layerState[target][3] * layerParams[5];
        layerSheets[target] = sheet;
        if (sharedLayer > -1) {
            try {
                // The cache covers the view rounded down to whole cells, plus one spare cell, plus
                // one more when the view ends mid-cell: a 240-pixel view gives 256, a 250-pixel
                // view 272.
                int remX = layerParams[0] % layerParams[2];
                layerState[target][6] = layerParams[0] - remX + (1 + (remX != 0 ? 1 : 0)) * layerParams[2];
                int remY = layerParams[1] % layerParams[5];
                layerState[target][7] = layerParams[1] - remY + (1 + (remY != 0 ? 1 : 0)) * layerParams[5];
                if (sharedLayer == target) {
                    if (layerImages[target][0] == null
                            || layerImages[target][0].getWidth() != layerState[target][6]
                            || layerImages[target][0].getHeight() != layerState[target][7]) {
                        layerImages[target][0] = Image.createImage(layerState[target][6], layerState[target][7]);
                        layerGraphics[target][0] = layerImages[target][0].getGraphics();
                    }
                } else {
                    layerImages[target][0] = layerImages[sharedLayer][0];
                    layerGraphics[target][0] = layerGraphics[sharedLayer][0];
                }
                // If image creation throws, the exception is caught before this flag is set, so
                // paint falls back to drawing tiles straight onto the target.
                setFlag(target, 4, true);
            } catch (Exception ignored) {
            }
        }
        // A drawn range of -1 makes the first paint redraw the whole cache.
        layerState[target][8]  = -1;
        layerState[target][9]  = -1;
        layerState[target][10] = -1;
        layerState[target][11] = -1;
        // Both type slots must be 1 for paint to draw the layer.
        layerState[target][0]  = type1;
        layerState[target][1]  = type1;
        layerState[target][12] = 0;
        layerState[target][13] = 0;
        setFlag(target, 1, bit1Set == 1);
        setFlag(target, 2, bit2Set == 1);
        setFlag(target, 8, bit8Value == 32);
    }

    static void unloadLayer(int layer) {
        allocLayer(layer, true);
    }

    /**
     * Replaces the layer's state and map data; images are renewed only when dropImages is true.
     */
    private static void allocLayer(int layer, boolean dropImages) {
        if (!initialized) return;
        // Zeroed state also zeroes the type slots, so paint skips the layer until loadLayer runs
        // again.
        layerState[layer] = new int[15];
        if (dropImages) {
            layerImages[layer]   = new Image[1];
            layerGraphics[layer] = new Graphics[1];
        }
        layerData[layer]   = new byte[2][];
        layerSheets[layer] = null;
    }

    /**
     * Layer -1 paints all four layers in order, and unloaded layers are skipped by the type check.
     * The caller's clip is saved first because the cached blit changes it, and it is restored at
     * the end.
     */
    static void paint(Graphics graphics, int offsetX, int offsetY, int layer) {
        if (!initialized) return;
        int clipX = 0, clipY = 0, clipW = 0, clipH = 0;
        if (graphics != null) {
            clipX = graphics.getClipX();
            clipY = graphics.getClipY();
            clipW = graphics.getClipWidth();
            clipH = graphics.getClipHeight();
        }
        int width  = layerParams[0];
        int height = layerParams[1];
        if (layer == -1) {
            for (int i = 0; i < layerCount; i++) {
                paint(graphics, offsetX, offsetY, i);
            }
            return;
        }
        if (layerState[layer][0] != 1 || layerState[layer][1] != 1) return;
        int offX = layerState[layer][12];
        int offY = layerState[layer][13];
        if (hasFlag(layer, 4)) {
            int tx = offX;
            int ty = offY;
            // Java division truncates toward zero, so a negative offset is first pushed back by
            // one cell: -5 becomes -21, giving cell -1 rather than 0.
            if (tx < 0) tx -= layerParams[2];
            if (ty < 0) ty -= layerParams[5];
            int cx  = tx / layerParams[2];
            int cy  = ty / layerParams[5];
            // A 256-pixel cache with 16-pixel cells spans cells cx to cx+15.
            int cx2 = cx + layerState[layer][6] / layerParams[2] - 1;
            int cy2 = cy + layerState[layer][7] / layerParams[5] - 1;
            // Only columns that entered since the last paint are drawn. Scrolling right from 0..15
            // to 2..17 draws columns 16 and 17; with no overlap, or with the starting -1 values,
            // the whole range is drawn.
            if (layerState[layer][8] != cx || layerState[layer][10] != cx2) {
                int cxFrom, cxTo;
                if (layerState[layer][8] >= cx && layerState[layer][10] >= cx2) {
                    if (layerState[layer][8] > cx2) {
                        cxFrom = cx;  cxTo = cx2;
                    } else {
                        cxFrom = cx;  cxTo = layerState[layer][8] - 1;
                    }
                } else if (layerState[layer][10] < cx) {
                    cxFrom = cx;  cxTo = cx2;
                } else {
                    cxFrom = layerState[layer][10] + 1;  cxTo = cx2;
                }
                // drawTiles counts inclusively, so cxTo - cxFrom covers both ends.
                drawTiles(layerGraphics[layer][0], layer, cxFrom, cy, cxTo - cxFrom, cy2 - cy, 0, 0);
                layerState[layer][8]  = cx;
                layerState[layer][10] = cx2;
            }
            // Rows are redrawn across the new column range, which is already stored.
            if (layerState[layer][9] != cy || layerState[layer][11] != cy2) {
                int cyFrom, cyTo;
                if (layerState[layer][9] >= cy && layerState[layer][11] >= cy2) {
                    if (layerState[layer][9] > cy2) {
                        cyFrom = cy;  cyTo = cy2;
                    } else {
                        cyFrom = cy;  cyTo = layerState[layer][9] - 1;
                    }
                } else if (layerState[layer][11] < cy) {
                    cyFrom = cy;  cyTo = cy2;
                } else {
                    cyFrom = layerState[layer][11] + 1;  cyTo = cy2;
                }
                drawTiles(layerGraphics[layer][0], layer, cx, cyFrom, cx2 - cx, cyTo - cyFrom, 0, 0);
                layerState[layer][9]  = cy;
                layerState[layer][11] = cy2;
            }
            if (graphics != null) {
                // The cached buffer wraps around, so it is blitted in up to four pieces.
                while (offX < 0) offX += layerState[layer][6];
                while (offY < 0) offY += layerState[layer][7];
                // sx and sy give where the view starts in the cache, and ex and ey where it ends;
                // an end at or before the start means the view crosses the cache edge. A 256-pixel
                // cache, 240-pixel view and offset 100 give sx 100 and ex 84, so a 156-pixel piece
                // is drawn from x 100 and an 84-pixel piece from x 0 beside it.
                int sx = offX % layerState[layer][6];
                int sy = offY % layerState[layer][7];
                int ex = (offX + width)  % layerState[layer][6];
                int ey = (offY + height) % layerState[layer][7];
                if (ex > sx) {
                    if (ey > sy) {
                        drawClipped(graphics, layer, sx, sy, width, height, offsetX, offsetY);
                    } else {
                        drawClipped(graphics, layer, sx, sy, width, height - ey, offsetX, offsetY);
                        drawClipped(graphics, layer, sx, 0,  width, ey,         offsetX, height - ey + offsetY);
                    }
                } else {
                    if (ey > sy) {
                        drawClipped(graphics, layer, sx,        sy, width - ex, height, offsetX, offsetY);
                        drawClipped(graphics, layer, 0,         sy, ex,         height, width - ex + offsetX, offsetY);
                    } else {
                        drawClipped(graphics, layer, sx, sy, width - ex, height - ey, offsetX, offsetY);
                        drawClipped(graphics, layer, sx, 0,  width - ex, ey,          offsetX, height - ey + offsetY);
                        drawClipped(graphics, layer, 0,  sy, ex,         height - ey, width - ex + offsetX, offsetY);
                        drawClipped(graphics, layer, 0,  0,  ex,         ey,          width - ex + offsetX, height - ey + offsetY);
                    }
                }
            }
        } else {
            // Without a cache, every visible cell is drawn straight onto the target on each call.
            // The column count rounds the view up to whole cells, and the inclusive count adds one
            // more, which covers a partly shown cell at each edge; an offset of 5 starts drawing
            // at x -5 plus the target offset.
            int tx = offX;
            int ty = offY;
            if (tx < 0) tx -= layerParams[2];
            if (ty < 0) ty -= layerParams[5];
            int cx   = tx / layerParams[2];
            int cy   = ty / layerParams[5];
            int cols;
            if ((cols = width  / layerParams[2]) * layerParams[2] < width)  cols++;
            int rows;
            if ((rows = height / layerParams[5]) * layerParams[5] < height)   rows++;
            drawTiles(graphics, layer, cx, cy, cols, rows,
                    cx * layerParams[2] - offX + offsetX,
                    cy * layerParams[5] - offY + offsetY);
        }
        if (graphics != null) {
            graphics.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Clips to the destination rectangle and draws the whole cache shifted so that the source
     * corner lands on the destination.
     */
    private static void drawClipped(Graphics graphics, int layer, int srcX, int srcY, int w, int h, int dstX, int dstY) {
        graphics.setClip(dstX, dstY, w, h);
        graphics.drawImage(layerImages[layer][0], dstX - srcX, dstY - srcY, 0);
    }

    /**
     * Draws cols+1 by rows+1 cells starting at map cell col, row. In the cache, positions are
     * taken modulo the cache size, so new cells overwrite the ones that scrolled out; column 17 in
     * a 256-pixel cache lands at x 16.
     */
    private static void drawTiles(Graphics graphics, int layer, int col, int row, int cols, int rows, int x, int y) {
        int physX;
        int physY;
        boolean buffered  = hasFlag(layer, 4);
        boolean wrapX  = hasFlag(layer, 1);
        boolean wrapY  = hasFlag(layer, 2);
        int tilesW = layerState[layer][2];
        int tilesH = layerState[layer][3];
        byte[] data  = layerData[layer][0];
        byte[] extra = layerData[layer][1];
        int cellW = layerParams[2];
        int cellH = layerParams[5];

        if (buffered) {
            physX = col * layerParams[2] % layerState[layer][6] + x;
            physY = row * layerParams[5] % layerState[layer][7] + y;
            if (physX < 0) physX += layerState[layer][6];
            if (physY < 0) physY += layerState[layer][7];
        } else {
            physX = x;
            physY = y;
        }
        // Wrapping folds the start back into the map. Otherwise the range is cut to the map, and a
        // negative start moves the first directly drawn cell right by the skipped cells.
        if (wrapX) {
            while (col < 0) col += tilesW;
            while (col >= tilesW) col -= tilesW;
        } else {
            if (col < 0) { cols += col; physX = buffered ? x : x - col * cellW; col = 0; }
            if (col + cols >= tilesW) cols = tilesW - col;
        }
        if (wrapY) {
            while (row < 0) row += tilesH;
            while (row >= tilesH) row -= tilesH;
        } else {
            if (row < 0) { rows += row; physY = buffered ? y : y - row * cellH; row = 0; }
            if (row + rows >= tilesH) { rows = tilesH - row; if (rows == 0) return; }
        }
        while (rows-- >= 0) {
            int rowX = physX;
            int colCount = cols;
            int tileCol  = col;
            while (colCount-- >= 0) {
                int idx;
                int tile;
                boolean skip;
                // Tile index 255 marks an empty cell.
                if ((idx = tileCol + row * tilesW) < data.length && !(skip = (tile = data[idx] & 0xFF) == 255)) {
                    // Attribute bits are 0 when the layer has no attribute array. In sheet mode 0
                    // the cell is drawn with them; in other modes bits 1 and 2 first move the
                    // anchor one cell right or down.
                    int extraBits = (extra == null) ? 0 : (extra[idx] & 0xFF);
                    if (layerSheets[layer].getMode() == 0) {
                        layerSheets[layer].drawCell(graphics, tile, rowX, physY, extraBits);
                    } else {
                        int ax = rowX;
                        int ay = physY;
                        if ((extraBits & 1) != 0) ax += layerParams[2];
                        if ((extraBits & 2) != 0) ay += layerParams[5];
                        layerSheets[layer].draw(graphics, tile, ax, ay, extraBits, 0, 0);
                    }
                }
                // Past the map's last column the row ends, unless the layer wraps across.
                if (++tileCol >= tilesW) {
                    if (!wrapX) break;
                    tileCol = 0;
                }
                rowX += cellW;
                // The drawing position wraps to the cache's left or top edge, matching the modulo
                // placement above.
                if (buffered && rowX >= layerState[layer][6]) rowX = 0;
            }
            if (++row >= tilesH) {
                if (!wrapY) return;
                row = 0;
            }
            physY += cellH;
            if (buffered && physY >= layerState[layer][7]) physY = 0;
        }
    }

    /**
     * With flag 8 set, offsets are mirrored against the map height: a 480-pixel map with a
     * 320-pixel view turns offset 0 into 160.
     */
    private static int flipIndex(int layer, int offset) {
        if (hasFlag(layer, 8)) {
            return layerState[layer][5] - layerParams[1] - offset;
        }
        return offset;
    }

    /**
     * Sets layer 1's scroll whatever the first argument. Without wrapping, the offset is held
     * between 0 and the map size less the view, so a 640-pixel-wide map with a 240-pixel view
     * allows x from 0 to 400.
     */
    static void setOffset(int unused, int x, int y) {
        layerState[1][12] = x;
        layerState[1][13] = flipIndex(1, y);
        if (!hasFlag(1, 1)) {
            if (layerState[1][12] < 0) {
                layerState[1][12] = 0;
            } else if (layerState[1][12] + layerParams[0] > layerState[1][4]) {
                layerState[1][12] = layerState[1][4] - layerParams[0];
            }
        }
        if (!hasFlag(1, 2)) {
            if (layerState[1][13] < 0) {
                layerState[1][13] = 0;
                return;
            }
            if (layerState[1][13] + layerParams[1] > layerState[1][5]) {
                layerState[1][13] = layerState[1][5] - layerParams[1];
            }
        }
    }

    /**
     * Undoes flipIndex, so callers get back the offset they passed to setOffset, apart from
     * clamping.
     */
    static int getOffsetY(int unused) {
        if (hasFlag(1, 8)) {
            return layerState[1][5] - layerParams[1] - layerState[1][13];
        }
        return layerState[1][13];
    }

    /**
     * The row is passed through flipIndex before it indexes the map.
     */
    static int tileAt(int unused, int col, int row) {
        int index = flipIndex(1, row);
        // Map bytes are laid out row by row, the map width in tiles apart, and masked to 0 to 255.
        return layerData[1][0][index * layerState[1][2] + col] & 0xFF;
    }

    /**
     * Loads a clip of the bank again when the loader's first pass left its slot empty.
     */
    static void preloadSound(String resourcePath, int index, boolean unused) {
        if (SoundManager.soundStreams[index] == null) {
            SoundManager.loadSound(resourcePath, index);
        }
    }

    // Back from the pause, whose stop dropped the music: the level's tune again.
    static void resumeSound(int unused) {
        MenuScreens.playSound(GameState.musicId, true);
    }
}
