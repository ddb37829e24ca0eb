/*
 * The tests drive the zodiac picker through its two entry points and check what a pick leaves
 * behind: the ZodiacSelectEvent posted on the default EventBus, the saved sign and selection flag,
 * the picker finishing, and whether a horoscope screen is started next. The test instance is
 * itself the subscriber: it registers once the host home exists, collects sign ids in posted, and
 * unregisters after each test so no stale subscriber stays on the shared bus. A third test checks
 * the birthday-to-sign mapping directly, at both ends of every sign.
 */
package com.torvavel.horoscope.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeActivity;
import com.torvavel.horoscope.ui.main.zodiacselect.ZodiacSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class ZodiacSelectTest {
    @Rule
    public final Screens screens = new Screens();

    /**
     * Sign ids in delivery order; comparing against a one-element list also fails if the pick
     * posts twice.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onZodiacSelect(ZodiacSelectEvent event) {
        posted.add(event.getZodiacId());
    }

    @Before
    public void startServer() {
        // Home and the pick ask the services (articles, the new sign's horoscope).
        ServiceServer.start();
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void gridPickFromTheNoSignCardPostsTheSignAndHomeSavesIt() {
        MainActivity home = screens.create(MainActivity.class);
        EventBus.getDefault().register(this);
        // The home card shown while no sign is chosen opens the picker through start().
        ZodiacSelectActivity.start(home);
        // showNext fails unless the next started activity is the picker, so this also checks that
        // start() launched it.
        ZodiacSelectActivity picker = screens.showNext(ZodiacSelectActivity.class);

        RecyclerView grid = picker.findViewById(R.id.rv);
        // One item per sign; position 4 is Leo, the same index the boundary table gives July 23 to
        // August 22.
        assertEquals(12, grid.getAdapter().getItemCount());
        TextView name = Screens.item(grid, 4).findViewById(R.id.item_zodiac_name);
        assertEquals("Leo", name.getText().toString());
        Screens.item(grid, 4).findViewById(R.id.lly_content).performClick();

        // Checked straight after the click with no idling: EventBus delivers to a default
        // @Subscribe method on the posting thread.
        assertEquals(List.of(4), posted);
        assertEquals(4, AppSettings.getZodiacId());
        assertTrue(AppSettings.isHoroscopeSelected());
        assertTrue(picker.isFinishing());
        // start() does not open the horoscope after the pick.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownSignTakesTheBirthdayAndStartWithSourceOpensTheHoroscope() {
        MainActivity home = screens.create(MainActivity.class);
        EventBus.getDefault().register(this);
        // With an empty source this entry point still ends in HoroscopeActivity, unlike start() in
        // the test above.
        ZodiacSelectActivity.startWithSource(home, "");
        ZodiacSelectActivity picker = screens.showNext(ZodiacSelectActivity.class);

        picker.findViewById(R.id.btn_unknown_zodiac).performClick();
        // Idling lets the dialog fragment's transaction commit, so the tag lookup below finds it.
        Screens.idle(100);
        DialogFragment dialog = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("dl");
        DatePicker date = dialog.getDialog().findViewById(R.id.datepicker);
        // DatePicker months are zero-based, so 11 means December; the table below maps 12/22 to
        // sign 9.
        date.updateDate(1990, 11, 22); // December 22: the first day of Capricorn
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        // Lets the dismissal and the picker's finish run before the checks.
        Screens.idle(100);

        assertEquals(List.of(9), posted);
        assertEquals(9, AppSettings.getZodiacId());
        assertTrue(AppSettings.isHoroscopeSelected());
        assertFalse(dialog.isAdded());
        assertTrue(picker.isFinishing());
        // Fails unless something was started and it is HoroscopeActivity.
        Screens.nextStarted(HoroscopeActivity.class);
    }

    @Test
    public void birthdayToSignAtEachBoundary() {
        HomeItemFactory signs = HomeItemFactory.getInstance();
        // {month, day, sign}: the first and last day of every sign, and days outside the calendar.
        int[][] cases = {
                {3, 21, 0}, {4, 19, 0}, {4, 20, 1}, {5, 20, 1}, {5, 21, 2}, {6, 20, 2},
                {6, 21, 3}, {7, 22, 3}, {7, 23, 4}, {8, 22, 4}, {8, 23, 5}, {9, 22, 5},
                {9, 23, 6}, {10, 22, 6}, {10, 23, 7}, {11, 21, 7}, {11, 22, 8}, {12, 21, 8},
                {12, 22, 9}, {12, 31, 9}, {1, 1, 9}, {1, 19, 9}, {1, 20, 10}, {2, 18, 10},
                {2, 19, 11}, {2, 29, 11}, {3, 20, 11}, {13, 5, 0},
        };
        // The message is "month/day", so a failure names the date; 2/29 is accepted and the
        // out-of-range month 13 gives 0.
        for (int[] c : cases) {
            assertEquals(c[0] + "/" + c[1], c[2], signs.getZodiacSignIndex(c[0], c[1]));
        }
    }
}
