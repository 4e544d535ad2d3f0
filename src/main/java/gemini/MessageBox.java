package gemini;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import libra.Assets;
import libra.Badge;
import libra.Painter;

/**
 * Popup screen with a wrapped title and an optional selectable list. items and itemData are
 * parallel vectors: every add appends an item and a Short value together, so getSelectedValue
 * reads the value at the selected index. onEnter must run before paint. It measures the title and
 * items, records each item's vertical offset in itemY, then sizes and places the box, capping its
 * height and turning on the scrollbar when it would not fit. paint draws the frame, title, divider
 * and items, easing scrollOffset toward the selected item.
 */
public class MessageBox extends GameScreen {

    private String title;

    private Vector items;

    private Vector itemData;

    /**
     * Byte index into items; handleKey wraps it at both ends.
     */
    private byte selected;

    /**
     * width and height are the content area without the 8 px margin on each side, set in onEnter.
     */
    private int width;

    private int height;

    private int x;

    private int y;

    private int kind;

    private Object data;

    /**
     * Blocks moving and highlighting the selection but not closing the box.
     */
    public boolean disabled = false;

    public void onChildClosed(GameScreen child, boolean commit) {
    }

    public String getSelectedString() {
        return (String) items.elementAt(selected);
    }

    public int getSelectedIndex() {
        return selected;
    }

    public Object getSelectedItem() {
        return items.elementAt(selected);
    }

    public int getKind() {
        return kind;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public short getSelectedValue() {
        return ((Short) itemData.elementAt(selected)).shortValue();
    }

    public void addItem(String item) {
        addTextItem(item, (short) 0);
    }

    public void addItem(Object item) {
        addItemWithValue(item, (short) 0);
    }

    public void addItemWithValue(Object item, short value) {
        items.addElement(item);
        itemData.addElement(new Short(value));
    }

    public void addTextItem(String item, short value) {
        items.addElement(item);
        itemData.addElement(new Short(value));
    }

    public MessageBox(GameScreen parent, int kind, boolean largeText) {
        super(parent);
        this.kind = kind;
        items = new Vector();
        itemData = new Vector();
        hasIcon = false;
        translucent = true;
    }

    protected boolean translucent;

    protected Badge icon;

    protected boolean hasIcon;

    /**
     * Trailing punctuation (ideographic full stop, fullwidth comma, right double quote, fullwidth
     * exclamation and question marks) that measureLineWidth leaves out, so such a mark may hang
     * past the wrap edge.
     */
    protected static final String[] breakChars = { "\u3002", "\uff0c", "\u201d", "\uff01", "\uff1f" };

    /**
     * Pixels the item list is shifted up inside the clipped area.
     */
    protected int scrollOffset;

    public void setIcon(Badge icon) {
        this.icon = icon;
        if (icon != null) {
            hasIcon = true;
        }
    }

    public void setIconFromUnit(Unit unit) {
        setIcon(unit.stats);
    }

    protected int measureWidth(String text) {
        // Widest text line allowed; on a 240 px screen this is 240 - 16 - 32 = 192.
        int max = GameCanvas.screenWidth - 8 * 2 - 8 * 4;
        int width = GameData.smallFont.stringWidth(text);
        width = width < max ? width : max;

        // With an icon and no items, the box takes the full allowed width.
        if (hasIcon) {
            if (items == null || items.size() == 0) {
                width = max;
            }
        }

        return width;
    }

    protected void release() {
    }

    /**
     * Walks growing prefixes from offset. When one exceeds max, a new line starts at the character
     * before, so each wrap adds one font height plus one for the last line.
     */
    protected int measureHeight(String text) {
        int offset = 0;
        int i = 0;
        int height = 0;
        int max = GameCanvas.screenWidth - 8 * 2 - 8 * 4;
        for (i = 1; i <= text.length(); ++i) {
            if (GameData.smallFont.stringWidth(text.substring(offset, i)) > max) {
                offset = i - 1;
                height += GameData.smallFont.getHeight();
            }
        }
        height += GameData.smallFont.getHeight();
        return height;
    }

    protected int measureLineWidth(String item) {
        int width = 0;
        // For a string ending in one break character, only the text before it is measured.
        if (!item.endsWith(breakChars[0]) && !item.endsWith(breakChars[1]) && !item.endsWith(breakChars[2]) && !item.endsWith(breakChars[3]) && !item.endsWith(breakChars[4])) {
            width = GameData.smallFont.stringWidth(item);
        } else {
            width = GameData.smallFont.stringWidth(item.substring(0, item.length() - 1));
        }
        return width;
    }

    /**
     * Returns the pixel height of all wrapped lines. A line is drawn only when its top lies
     * strictly between the box top and bottom, but lines outside are still counted.
     */
    protected int drawWrapped(String item, int x, int y, Graphics g, int textColor) {
        int offset = 0;
        int i = 0;
        int height = 0;
        int max = GameCanvas.screenWidth - 8 * 2 - 8 * 4;

        // Text that fits on one line skips the loop and is drawn whole below.
        if (measureLineWidth(item) > max) {
            for (i = 1; i <= item.length(); ++i) {
                if (measureLineWidth(item.substring(offset, i)) > max) {
                    if (!(y + height > this.y && y + height < this.y + this.height)) {
                    } else {
                        GameData.drawOutlinedString(g, item.substring(offset, i - 1), x, y + height, Graphics.TOP | Graphics.LEFT, textColor, false);
                    }
                    offset = i - 1;
                    height += GameData.smallFont.getHeight();
                }
            }
        }
        if (!(y + height > this.y && y + height < this.y + this.height)) {
        } else {

            GameData.drawOutlinedString(g, item.substring(offset, item.length()), x, y + height, Graphics.TOP | Graphics.LEFT, textColor, false);
        }
        height += GameData.smallFont.getHeight();
        return height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void update() {
    }

    protected boolean handleKey(int code) {
        byte dir;
        // mapCode returns -1 for keys with no direction; only directions 2 and 6 move the
        // selection, by Assets.dirY.
        dir = GameData.mapCode(code);
        if (dir == -1) {
        } else {
            if (!disabled) {
                if (dir == 2 || dir == 6) {
                    selected += Assets.dirY[dir];
                    if (selected >= items.size()) {
                        selected = 0;
                    }
                    if (selected < 0) {
                        // Stepping back from 0 gives -1, which wraps to the last item.
                        selected = (byte) (items.size() - 1);
                    }
                    GameCanvas.markKeyReleased();
                }
            }
        }

        // Codes 9 and 10 close with commit true.
        if (code == 9 || code == 10) {
            close(true);
            GameCanvas.markKeyReleased();
        }

        if (code == 11) {
            // Code 11 cancels a list, but with no items the box is a plain message, so it still
            // closes with commit true.
            if (items == null || items.size() == 0) {
                close(true);
            } else {
                close(false);
            }
            GameCanvas.markKeyReleased();
        }

        // Every key is consumed, whether or not it was used.
        return true;
    }

    protected int itemY[];

    protected void paint(Graphics g) {
        // A child screen covers this one, so nothing is drawn.
        if (child != null) {
            return;
        }

        GameCanvas.setClipToScreen(g);
        g.setFont(GameData.smallFont);

        Painter.drawShadowedRect(g, x, y, width + 8 * 2, height + 8 * 2 - 1, 0xFFEDAD, translucent);

        if (hasIcon) {
            GameData.drawBadge(g, x, y - 64, icon, true);
        }

        GameCanvas.setClipToScreen(g);
        GameData.drawFrame(g, x, y, width + 8 * 2, height + 8 * 2, true);

        // offset becomes the title height; later items are laid out below it.
        int offset = drawWrapped(title, x + 8, y + 8, g, 0);
        if (items != null && items.size() > 0) {
            g.setColor(0xFFB82F);
            g.drawLine(x, y + 8 + offset + 4, x + width + 8 * 2 - 1, y + 8 + offset + 4);
            g.setColor(0xFD902F);
            g.drawLine(x, y + 8 + offset + 5, x + width + 8 * 2 - 1, y + 8 + offset + 5);
            // Two-pixel divider, then an 8 px gap before the first item.
            offset += 8;
            if (scrollbarVisible) {
                g.setClip(this.x, y + offset + 8, width + 8 * 2, height - offset - 8);
                // When the selected item sits lower than two lines above the visible bottom, the
                // list scrolls a third of the gap per paint, at least 1 px. A 30 px gap closes in
                // steps of 10, 6, 4 and so on.
                if (itemY[selected] > (height - 2 * GameData.smallFont.getHeight()) + scrollOffset) {
                    int step = ((itemY[selected] - height + 2 * GameData.smallFont.getHeight() - scrollOffset)) / 3;
                    if (step == 0) {
                        step = 1;
                    }
                    scrollOffset += step;
                }
                if (itemY[selected] < offset + scrollOffset) {
                    int step = ((itemY[selected] - offset - scrollOffset)) / 3;
                    // Java division truncates toward zero, so a gap of -2 gives 0, forced to -1 so
                    // upward scrolling still finishes.
                    if (step == 0) {
                        step = -1;
                    }
                    scrollOffset += step;
                }
                g.setColor(0xFD902F);
                g.drawLine(this.x + 8 * 2 + width - 5, y + 8 + offset, this.x + 8 * 2 + width - 5, y + 8 + height);
                g.setColor(0xFFB82F);
                // Thumb size is visible height squared over total content height. With 100 px
                // visible and 200 px of content, the thumb is 50 px and its top is scrollOffset/2.
                int thumbHeight = (height - offset) * (height - offset) / (itemY[itemY.length - 1] + GameData.smallFont.getHeight());
                int top = scrollOffset * (height - offset) / (itemY[itemY.length - 1] + GameData.smallFont.getHeight());
                g.fillRect(this.x + 8 * 2 + width - 7, y + 8 + offset + top, 4, thumbHeight);
            }
            for (int i = 0; i < items.size(); ++i) {
                int indent = 0;
                int textColor = 0;

                if (i == selected && !disabled) {
                    textColor = 0xB12500;
                    indent = 2;
                }

                String item;

                if (items.elementAt(i) instanceof String) {
                    item = (String)items.elementAt(i);
                } else {
                    item = items.elementAt(i).toString();
                }

                // Each item is drawn scrollOffset higher. offset still grows by the full item
                // height, keeping later items in place.
                offset += drawWrapped(item, x + 8 + indent, y + 8 + offset - scrollOffset, g, textColor);
            }
        }
    }

    protected boolean scrollbarVisible;

    protected void onEnter() {
        if (items != null && items.size() > 0) {
            GameCanvas.setSoftLabels(GameData.cancelLabel, GameData.okLabel);
        } else {
            GameCanvas.setSoftLabels(null, GameData.okLabel);
        }

        width = measureWidth(title);
        height = measureHeight(title);
        if (items != null && items.size() > 0) {
            itemY = new int[items.size()];
            // Half a line of space for the divider between title and items.
            height += GameData.smallFont.getHeight() / 2;
            for (int i = 0; i < items.size(); ++i) {
                int w = measureWidth(items.elementAt(i).toString());
                if (width < w) {
                    width = w;
                }
                // Offset from the content top, title included, which paint compares against height
                // and scrollOffset.
                itemY[i] = height;
                height += measureHeight(items.elementAt(i).toString());
            }
        }
        if (width < 64) {
            width = 64;
        }
        if (height < 16) {
            height = 16;
        }
        if (width < 64) {
            width = 64;
        }
        x = GameCanvas.screenWidth / 2 - width / 2 - 8;
        scrollbarVisible = false;
        int iconHeight = (icon != null ? 64 : 0);
        // Leaves 64 px of screen free, plus 64 more for an icon; anything taller scrolls.
        if (height > GameCanvas.screenHeight - iconHeight - 64) {
            height = GameCanvas.screenHeight - iconHeight - 64;
            scrollbarVisible = true;
        }
        int h = height;
        if (!(items == null || items.size() == 0)) {
        } else {
            // A box with no items is placed as if it were four lines tall.
            h = 4 * GameData.smallFont.getHeight();
        }
        // Only a list with no icon is centred on the whole screen. Otherwise the box is centred
        // below a 64 px band, where paint draws the icon above it.
        if (!hasIcon && items != null && items.size() != 0) {
            y = (GameCanvas.screenHeight) / 2 - h / 2 - 8;
        } else {
            y = (GameCanvas.screenHeight - 64) / 2 - h / 2 - 8 + 64;
        }
        if (y < 0) {
            y = 0;
        }
    }
}
