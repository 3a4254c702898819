/*
 * Checks MainActivity's static helpers and the favourites table directly, without an activity: the
 * character offset rule, CSV field lookup, format application, accent stripping, and saving,
 * finding, listing and removing favourites.
 */
package com.brinorex.playergenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinorex.playergenerator.items.FormatItem;
import com.brinorex.playergenerator.names.NameRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the styles and favourites rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void letterOffsetCountsUpperThenLowerThenDigits() {
        assertEquals(1, MainActivity.letterOffset('A'));
        assertEquals(26, MainActivity.letterOffset('Z'));
        assertEquals(27, MainActivity.letterOffset('a'));
        assertEquals(52, MainActivity.letterOffset('z'));
        assertEquals(53, MainActivity.letterOffset('0'));
        assertEquals(62, MainActivity.letterOffset('9'));
    }

    @Test
    public void csvItemPastTheLastFieldIsEmpty() {
        assertEquals("b", MainActivity.getCsvItem(1, "a,b,,"));
        assertEquals("", MainActivity.getCsvItem(2, "a,b,,"));
        // Fields are counted from 0, and an index past the last field yields an empty string
        // instead of an error.
        assertEquals("", MainActivity.getCsvItem(9, "a,b"));
    }

    @Test
    public void applyFormatPicksEachCharactersFieldAndKeepsSpaces() {
        StringBuilder format = new StringBuilder();
        // Builds 62 fields, f0 to f61, so each field is named after its own index.
        for (int i = 0; i < 62; i++) format.append(i == 0 ? "" : ",").append("f").append(i);
        // A has offset 1 and takes field 0, b has 28 and takes f27, the space is kept, and 9 has
        // 62 and takes f61.
        assertEquals("f0f27 f61", MainActivity.applyFormat("Ab 9", format.toString()));
        // z needs field 51, but "x,y" has only two fields, so z adds nothing.
        assertEquals("x", MainActivity.applyFormat("Az", "x,y"));
    }

    @Test
    public void stripAccentsRemovesOnlyCombiningMarks() {
        assertEquals("Jose Nandu", MainActivity.stripAccents("José Ñandú"));
        // Ø has no canonical decomposition, so nothing is removed from it.
        assertEquals("Øyvind", MainActivity.stripAccents("Øyvind"));
    }

    @Test
    public void favouritesAreKeptByFormattedName() {
        NameRepository repository = new NameRepository(RuntimeEnvironment.getApplication(), null);
        assertTrue(repository.saveFavorite(3, "Max", "𝓜𝓪𝔁"));
        assertTrue(repository.saveFavorite(1, "Ana", "𝐀𝐧𝐚"));
        assertTrue(repository.isFavorite("𝐀𝐧𝐚"));
        List<FormatItem> favorites = repository.getFavorites();
        assertEquals(2, favorites.size());
        // getFavorites returns rows in insertion order, so the first save, id 3, comes first.
        assertEquals(3, favorites.get(0).getId());
        assertEquals("𝓜𝓪𝔁", favorites.get(0).getFormattedHtml());

        assertTrue(repository.removeFavorite("𝓜𝓪𝔁"));
        // The second removal finds no row and returns false.
        assertFalse(repository.removeFavorite("𝓜𝓪𝔁"));
        assertFalse(repository.isFavorite("𝓜𝓪𝔁"));
        assertEquals(1, repository.getFavorites().size());
    }
}
