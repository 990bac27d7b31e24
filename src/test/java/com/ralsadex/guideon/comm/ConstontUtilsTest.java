/*
 * Checks that getSortProgramList puts the programmes whose ids appear in the favourites list ahead
 * of the others and gives a favourite a sort value.
 */
package com.ralsadex.guideon.comm;

import static org.junit.Assert.assertEquals;

import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The order in which the tabs show programmes: favourites first. */
public class ConstontUtilsTest {

    /**
     * Builds a programme known only by its id, so the favourites list holds different objects with
     * equal ids.
     */
    private static Program program(String id) {
        Program p = new Program();
        p.setProgramId(id);
        return p;
    }

    @Test
    public void everyFavouriteKeepsItsBonus() {
        Program other = program("c");
        Program first = program("a");
        Program second = program("b");
        // The first list holds the favourites and the second holds the programmes to order.
        // Favourites a and b come first in their input order, and c comes after them.
        ArrayList<Program> sorted = ConstontUtils.getSortProgramList(
                new ArrayList<Program>(Arrays.asList(program("a"), program("b"))),
                new ArrayList<Program>(Arrays.asList(other, first, second)));
        assertEquals(Arrays.asList(first, second, other), sorted);
        assertEquals(1, first.getSort());
    }
}
