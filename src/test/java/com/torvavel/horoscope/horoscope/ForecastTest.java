/*
 * Opens ForecastActivity straight from an intent and checks both outcomes. A ForecastBean passed
 * as extra_forecast fills a one-row list with its content text, item name and author. An intent
 * without that extra shows the Data Error toast and finishes the screen.
 */
package com.torvavel.horoscope.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ForecastBean;
import com.torvavel.horoscope.ui.main.horoscope.ForecastActivity;
import com.torvavel.horoscope.widget.ExpandableTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    @Rule
    public final Screens screens = new Screens();

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ForecastActivity.class);
    }

    @Test
    public void showsTheForecastPassedIn() {
        ForecastBean forecast = new ForecastBean();
        forecast.setContentText("Leo: the week of 2026-12-14 rewards patience.");
        forecast.setAuthor("by Night Sky Notes");
        forecast.setItemName("Dec 14~Dec 20");
        // Forecast type 2 is set on the bean, but no assertion below checks it.
        forecast.setForecastType(2);
        ForecastActivity screen = screens.show(ForecastActivity.class, intent().putExtra("extra_forecast", forecast));

        RecyclerView list = screen.findViewById(R.id.rv);
        // A single forecast gives exactly one row, so row 0 must carry all three texts. The item
        // name appears as the row's title.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = Screens.item(list, 0);
        assertEquals(forecast.getContentText(),
                ((ExpandableTextView) row.findViewById(R.id.item_expandable_text)).getText().toString());
        assertEquals("Dec 14~Dec 20", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("by Night Sky Notes", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());
    }

    @Test
    public void withoutAForecastItToastsAndCloses() {
        // The toast and the finishing flag are read as soon as show returns, with no wait. The
        // screen must therefore react to the missing extra while it starts.
        ForecastActivity screen = screens.show(ForecastActivity.class, intent());
        assertEquals("Data Error", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
