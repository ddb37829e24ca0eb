package com.torvavel.horoscope.content;

import static com.torvavel.horoscope.content.ContentTestSupport.click;
import static com.torvavel.horoscope.content.ContentTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mirerel.facesecret.locale.LanguageUtils;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.WisdomBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The wisdom book: the page turns open on a line of wisdom and closes again. */
@RunWith(RobolectricTestRunner.class)
public class WisdomBookTest {

    @Test
    public void askOpensTheBookOnALineAndDoneClosesIt() throws Exception {
        // Reached only through its manifest entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WisdomBookActivity.class);
        WisdomBookActivity book = Robolectric.buildActivity(WisdomBookActivity.class, intent).setup().get();
        List<String> lines = Arrays.asList(LanguageUtils.getLanguageContent().split("\r\n"));

        click(book.findViewById(R.id.tv_ask));
        pass(4000);
        assertEquals(book.getString(R.string.done), text(book, R.id.tv_ask));
        assertTrue(lines.contains(text(book, R.id.tv_answer)));
        assertEquals(1f, book.findViewById(R.id.tv_answer).getAlpha(), 0f);

        click(book.findViewById(R.id.tv_ask));
        pass(1000);
        assertEquals(book.getString(R.string.ask), text(book, R.id.tv_ask));
        assertEquals("", text(book, R.id.tv_answer));
        assertTrue(book.findViewById(R.id.tv_ask).isClickable());
    }

    @Test
    public void everyLanguageHasWisdomLines() {
        for (String language : new String[]{"en", "de", "es", "fr", "hi", "ja", "ko", "pt", "ru", "zh"}) {
            RuntimeEnvironment.setQualifiers(language);
            String content = LanguageUtils.getLanguageContent();
            assertTrue(language, content.split("\r\n").length > 1);
        }
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
