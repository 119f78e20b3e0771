/*
 * Stores one favourite through DatabaseHelper on the Robolectric application, then checks the
 * lookup, the per-type lists and the removal. The type takes part in every lookup.
 */
package com.mellelix.co.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellelix.co.model.Favorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void favouriteIsSavedFoundListedAndRemoved() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Favorites favorite = new Favorites();
        favorite.setTmdbId(101);
        favorite.setName("The Silent Harbor");
        favorite.setType(1);
        favorite.setPosterUrl("/harbor.jpg");
        favorite.setYear(2019);
        favorite.setTimeSave(1700000000L);
        db.addFavorite(favorite);

        // The same id 101 is found only under the type it was saved with, 1, and not under 0.
        assertTrue(db.isFavorite(101, 1));
        assertFalse(db.isFavorite(101, 0));
        assertEquals(1, db.getFavoritesByType(1).size());
        // The path passed to setPosterUrl comes back unchanged from getPosterOrigin on the listed
        // row.
        assertEquals("/harbor.jpg", db.getFavoritesByType(1).get(0).getPosterOrigin());
        assertEquals(0, db.getFavoritesByType(0).size());

        // Removal takes the same (id, type) pair, after which both the lookup and the type-1 list
        // are empty again.
        db.removeFavorite(101, 1);
        assertFalse(db.isFavorite(101, 1));
        assertEquals(0, db.getFavoritesByType(1).size());
    }
}
