/*
 * Two groups of unrelated helpers: one renders text as a QR-code Bitmap through ZXing, and the
 * others walk jsoup element siblings to collect them, count matching ones before a node, or write
 * a number into an attribute. The methods share no state and can be called in any order.
 */
package com.github.ralmelia.spider.merge.ui;

import android.graphics.Bitmap;

import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.StringTable;
import com.github.ralmelia.spider.merge.filter.NodeFilter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Iterator;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class QrNodeUtil {
    /**
     * Encodes content into a size-by-size QR matrix with a 2-module margin, then copies each cell
     * into an ARGB pixel array row by row; any encoding or bitmap failure is printed and null is
     * returned.
     */
    public static Bitmap createQrBitmap(String content, int size) {
        try {
            EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, StringTable.Decoder.decode(new byte[]{}, new byte[]{}));
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix size is read back instead of reusing size, because ZXing enlarges the
            // matrix when size is too small for the code.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // Pixels are stored row-major, so in a 200-wide matrix cell (5, 3) lands at index
                // 3*200+5 = 605.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF; // Black/white
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gathers each following element sibling in document order, and returns null instead of an
     * empty list when node is the last element child, so callers must check for null.
     */
    public static Elements collectNextSiblings(Element node) {
        Elements siblings = new Elements();
        Element current = node.nextElementSibling();
        while (current != null) {
            siblings.add(current);
            current = current.nextElementSibling();
        }
        return siblings.size() > 0 ? siblings : null;
    }

    /**
     * Gives node's 1-based position among siblings with the same tag that the filter's nodes
     * contain, counting such siblings until node itself is reached. For example, with three
     * matching td siblings, the third yields 3. If node is not among the filter's nodes, the loop
     * never breaks and the result is one plus every matching sibling.
     */
    public static int countMatchingPrecedingSiblings(Element node, NodeFilter filter) {
        Iterator<Element> siblings = node.parent().children().iterator();
        int count = 1;
        while (siblings.hasNext()) {
            Element sibling = siblings.next();
            if (node.tagName().equals(sibling.tagName()) && filter.nodes().contains(sibling)) {
                if (node == sibling) {
                    break;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Walks backwards, so the list starts with the nearest sibling; returns null when there is
     * none.
     */
    public static Elements collectPreviousSiblings(Element node) {
        Elements siblings = new Elements();
        Element current = node.previousElementSibling();
        while (current != null) {
            siblings.add(current);
            current = current.previousElementSibling();
        }
        return siblings.size() > 0 ? siblings : null;
    }

    /**
     * Stores index as text in an attribute named by Debug.decode, replacing any earlier value
     * under that name.
     */
    public static void setSiblingIndex(Element node, int index) {
        String indexStr = String.valueOf(index);
        node.attr(Debug.decode(""), indexStr);
    }

    /**
     * Writes order as text under an attribute name from Debug.decode, replacing any earlier value
     * under that name.
     */
    public static void setSiblingOrder(Element node, int order) {
        String orderStr = String.valueOf(order);
        node.attr(Debug.decode(""), orderStr);
    }
}
