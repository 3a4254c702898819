/*
 * Starts MainActivity under Robolectric from its launcher intent and checks each screen by
 * clicking real views: the home menu and banner, the style list for a typed or listed name,
 * copying, favourites, the name lists, the info menu and the return paths through the interstitial
 * ad. Helpers read the on-screen rows, texts, snackbar, clipboard and favourite icon. Some results
 * appear only after queued main-thread work runs. For that reason every waiting step goes through
 * settle, which alternates real sleeps with advances of the paused main looper until a condition
 * holds.
 */
package com.brinorex.playergenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives MainActivity through its views, as started by the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {
    /**
     * Each test gets a fresh activity; the favourites test replaces it to act as a restart.
     */
    private MainActivity activity;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent first checks that the manifest launches MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup drives the activity through create, start and resume; settle with an always-true
        // condition then just flushes queued main-looper work.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle(() -> true);
    }

    @Test
    public void startShowsHomeScreenWithMenuAndBanner() {
        assertTrue(shown(R.id.content_main));
        assertTrue(shown(R.id.ipt_create_name) && shown(R.id.menu_info));
        List<View> tiles = rows(R.id.rv_menu);
        // There are four menu tiles. Index 2 is Favourites; other tests open tiles 0 and 1 for the
        // name lists and tile 3 for the store.
        assertEquals(4, tiles.size());
        assertEquals("Favourites", ((TextView) tiles.get(2).findViewById(R.id.item_title)).getText().toString());
        assertTrue(((ImageView) tiles.get(0).findViewById(R.id.item_icon)).getDrawable() != null);
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.main_frame_ads)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void createShowsStylesOfAccentStrippedNickname() {
        EditText input = activity.findViewById(R.id.ipt_create_name);
        input.setText("José");
        // The create button follows the input: visible while it holds text, invisible once it is
        // cleared.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create).getVisibility());
        input.setText("");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_create).getVisibility());
        search("José");
        List<View> rows = rows(R.id.rv_nicks_format);
        // There are seven styles. The first row shows the name without its accent, while the
        // original view keeps the accent as typed.
        assertEquals(7, rows.size());
        assertEquals("𝐉𝐨𝐬𝐞", text(rows.get(0)));
        assertEquals("José", ((TextView) activity.findViewById(R.id.original_nickname_view)).getText().toString());
    }

    @Test
    public void goKeySearchesAndEmptyNicknameAsksForOne() {
        EditText input = activity.findViewById(R.id.ipt_create_name);
        // The GO key with empty input only shows a snackbar and stays on the home screen.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.enter_a_nickname), snackbar());
        assertTrue(shown(R.id.content_main));
        input.setText("Ana");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        // With text in the input, GO searches like the create button, so the style rows appear
        // after settling.
        settle(() -> rows(R.id.rv_nicks_format).size() > 0);
        assertEquals("𝐀𝐧𝐚", text(rows(R.id.rv_nicks_format).get(0)));
    }

    @Test
    public void choosingStyleShowsItAndItsFavouriteState() {
        search("Max");
        // This favourite is saved before any click, using the text row 1 shows. Row 1's style
        // therefore matches a stored formatted name and gets the full icon, while row 0's does not
        // and keeps the outline icon.
        new com.brinorex.playergenerator.names.NameRepository(activity, activity).saveFavorite(2, "Max", "𝑴𝒂𝒙");
        rows(R.id.rv_nicks_format).get(0).performClick();
        assertEquals("𝐌𝐚𝐱", text(activity.findViewById(R.id.formated_nickname_view)));
        assertEquals(R.drawable.ic_fav_24, favIcon());
        rows(R.id.rv_nicks_format).get(1).performClick();
        assertEquals("𝑴𝒂𝒙", text(activity.findViewById(R.id.formated_nickname_view)));
        assertEquals(R.drawable.ic_fav_full_24, favIcon());
    }

    @Test
    public void randomStyleIsOneOfTheList() {
        search("Max");
        List<String> styles = new ArrayList<>();
        for (View row : rows(R.id.rv_nicks_format)) styles.add(text(row));
        activity.findViewById(R.id.btn_random_format).performClick();
        // The random button must pick a style already in the list.
        assertTrue(styles.contains(text(activity.findViewById(R.id.formated_nickname_view))));
    }

    @Test
    public void copyPutsChosenStyleOnClipboard() {
        search("Max");
        activity.findViewById(R.id.btn_copy).performClick();
        // Copy before any style is chosen only shows the choose-first snackbar.
        assertEquals(activity.getString(R.string.choose_a_format_first), snackbar());
        // Row 5 is the full-width style, and its text is what must reach the clipboard.
        rows(R.id.rv_nicks_format).get(5).performClick();
        activity.findViewById(R.id.btn_copy).performClick();
        assertEquals("Ｍａｘ", clipboard());
        assertEquals(activity.getString(R.string.copied), snackbar());
    }

    @Test
    public void favouriteIsSavedKeptAcrossRestartAndRemoved() {
        search("Max");
        activity.findViewById(R.id.btn_fav).performClick();
        assertEquals(activity.getString(R.string.choose_a_format_first), snackbar());
        rows(R.id.rv_nicks_format).get(3).performClick();
        activity.findViewById(R.id.btn_fav).performClick();
        assertEquals(activity.getString(R.string.nickname_saved), snackbar());
        assertEquals(R.drawable.ic_fav_full_24, favIcon());

        // A new activity in the same test shares Robolectric's application and its database, so
        // the saved favourite must still mark row 3.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        search("Max");
        rows(R.id.rv_nicks_format).get(3).performClick();
        assertEquals(R.drawable.ic_fav_full_24, favIcon());
        // Tapping the filled icon removes the favourite and restores the outline icon.
        activity.findViewById(R.id.btn_fav).performClick();
        assertEquals(activity.getString(R.string.nickname_removed), snackbar());
        assertEquals(R.drawable.ic_fav_24, favIcon());
    }

    @Test
    public void randomNameFillsInput() {
        activity.findViewById(R.id.btn_random).performClick();
        String name = text(activity.findViewById(R.id.ipt_create_name));
        // The name must be an initial capital followed by at least three lowercase letters; the
        // name itself is the failure message.
        assertTrue(name, name.matches("[A-Z][a-z]{3,}"));
    }

    @Test
    public void nameListsShowTheirCategoryAndOpenStyles() {
        rows(R.id.rv_menu).get(1).performClick();
        settle(() -> rows(R.id.rv_names).size() > 0);
        assertEquals("Female names", text(activity.findViewById(R.id.names_title_page)));
        assertEquals("Alice", text(rows(R.id.rv_names).get(0)));
        activity.findViewById(R.id.btn_close_names).performClick();
        rows(R.id.rv_menu).get(0).performClick();
        // Tile 1 opens the female list and tile 0 the male one. This wait also checks the first
        // row, because the list may still show the previous category's rows.
        settle(() -> rows(R.id.rv_names).size() > 0 && text(rows(R.id.rv_names).get(0)).equals("Arthur"));
        assertEquals("Male names", text(activity.findViewById(R.id.names_title_page)));
        rows(R.id.rv_names).get(9).performClick();
        settle(() -> rows(R.id.rv_nicks_format).size() > 0);
        assertTrue(shown(R.id.content_list));
        assertEquals("𝐉𝐨𝐚𝐨", text(rows(R.id.rv_nicks_format).get(0)));
        activity.findViewById(R.id.btn_random_format).performClick();
        String style = text(activity.findViewById(R.id.formated_nickname_view));
        // Styled letters may be surrogate pairs, so length can be 8 for four letters; counting
        // code points checks that the random style keeps one symbol per letter.
        assertEquals(4, style.codePointCount(0, style.length()));
    }

    @Test
    public void favouritesListCopiesTappedStyle() {
        // The favourite is saved straight into the database before tile 2 opens, so the favourites
        // list, which reuses rv_names, holds exactly this row.
        new com.brinorex.playergenerator.names.NameRepository(activity, activity).saveFavorite(6, "Max", "Ｍａｘ");
        rows(R.id.rv_menu).get(2).performClick();
        settle(() -> rows(R.id.rv_names).size() == 1);
        assertEquals("Favourites", text(activity.findViewById(R.id.names_title_page)));
        rows(R.id.rv_names).get(0).performClick();
        // Tapping a favourite copies its formatted text.
        assertEquals("Ｍａｘ", clipboard());
    }

    @Test
    public void moreAppsTileOpensStoreSearch() {
        rows(R.id.rv_menu).get(3).performClick();
        // The More apps tile starts a store search intent.
        assertEquals("market://search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoMenuStartsEachAction() {
        assertEquals("market://details?id=com.brinorex.playergenerator", menuItem(0).getDataString());
        assertEquals("market://search?q=pub:ExampleStudio", menuItem(1).getDataString());
        // While no app can take a mailto intent, item 2 starts nothing.
        assertNull(menuItem(2));
        assertEquals("https://www.studio.example/apps/privacidade/", menuItem(3).getDataString());

        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // Registering an activity with a SENDTO mailto filter lets item 2 resolve, and it then
        // starts a chooser wrapping a SENDTO intent.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        Intent chooser = menuItem(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", send.getDataString());
    }

    @Test
    public void closeEditAndBackReturnHomeThroughInterstitial() {
        search("Max");
        // The interstitial arrives only after queued main-looper work runs, so the test waits for
        // the field to be set.
        settle(() -> activity.interstitialAd != null);
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(shown(R.id.content_main));
        // Closing the style screen while an ad is loaded must return home and leave interstitialAd
        // null.
        assertNull(activity.interstitialAd);

        search("Max");
        settle(() -> activity.interstitialAd != null);
        // Clearing the ad checks that edit still returns home when no interstitial is loaded.
        activity.interstitialAd = null;
        activity.findViewById(R.id.btn_edit).performClick();
        assertTrue(shown(R.id.content_main));

        rows(R.id.rv_menu).get(0).performClick();
        settle(() -> rows(R.id.rv_names).size() > 0);
        // Back from a name list returns home, and back from home finishes the activity.
        activity.onBackPressed();
        assertTrue(shown(R.id.content_main));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private Intent menuItem(int position) {
        // Each call opens the info menu again and clicks the row at position in the latest dialog.
        activity.findViewById(R.id.menu_info).performClick();
        settle(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        // Returns the next intent the activity started, or null when the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void search(String nick) {
        ((EditText) activity.findViewById(R.id.ipt_create_name)).setText(nick);
        activity.findViewById(R.id.btn_create).performClick();
        settle(() -> rows(R.id.rv_nicks_format).size() > 0);
    }

    /**
     * Runs up to 300 rounds, each a 10 ms real sleep that gives other threads time, then a 20 ms
     * advance of the paused main looper. Afterwards it idles 100 ms more, and the condition must
     * hold or the test fails.
     */
    private void settle(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only children the RecyclerView has laid out are returned, which is why the 1200 dp tall
     * screen is needed for rows such as row 9 of a name list to exist.
     */
    private List<View> rows(int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int favIcon() {
        // Compares the resource id the button's drawable was created from, which tells the outline
        // and full icons apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_fav)).getDrawable()).getCreatedFromResId();
    }

    private String snackbar() {
        // Settling first lets a snackbar just requested be added before its text is read.
        settle(() -> true);
        return text(activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; if nothing was copied, this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
