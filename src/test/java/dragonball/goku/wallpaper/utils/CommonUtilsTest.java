/*
 * Checks CommonUtils helpers: order-free list comparison with a comparator that only tells match
 * from mismatch, whether a string counts as data, null read as empty, and accent stripping.
 */
package dragonball.goku.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class CommonUtilsTest {
    /**
     * Like the repository's comparators: 0 on a match, 1 both ways otherwise, so no order.
     */
    private static final Comparator<String> MATCH = (a, b) -> a.equals(b) ? 0 : 1;

    @Test
    public void listsAreEqualIgnoringOrderOnlyWhenEachElementMatchesADistinctOne() {
        assertTrue(CommonUtils.areEqualIgnoringOrder(list("a", "b", "c"), list("c", "a", "b"), MATCH));
        assertTrue(CommonUtils.areEqualIgnoringOrder(list(), list(), MATCH));
        assertFalse(CommonUtils.areEqualIgnoringOrder(list("a", "b"), list("a", "b", "c"), MATCH));
        assertFalse(CommonUtils.areEqualIgnoringOrder(list("a", "b"), list("a", "c"), MATCH));
        // Equal sizes and equal sets of values are not enough: two "a" against one "a" fails
        // because each element needs its own match.
        assertFalse(CommonUtils.areEqualIgnoringOrder(list("a", "a", "b"), list("a", "b", "b"), MATCH));
        assertFalse(CommonUtils.areEqualIgnoringOrder(list(), list("a"), MATCH));
    }

    @Test
    public void blankStringsAreNotValidAndNullReadsAsEmpty() {
        assertFalse(CommonUtils.isStringDataValid(null));
        // Whitespace only counts as no data, while surrounding spaces around a letter still count
        // as data.
        assertFalse(CommonUtils.isStringDataValid(" \t"));
        assertTrue(CommonUtils.isStringDataValid(" a "));
        assertEquals("", CommonUtils.getStringData(null));
        // Accents are removed and base letters kept.
        assertEquals("Anh Hinh", CommonUtils.stripAccents("Ảnh Hình"));
    }

    private static List<String> list(String... values) {
        return Arrays.asList(values);
    }
}
