/*
 * One Robolectric test walks from the home screen to the gallery, info and in-app screens, opening
 * each with next(home) and reading its content view through PoiTest.content.
 */
package com.evsavel.guides;

import static com.evsavel.guides.TestSupport.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavel.guides.activities.*;
import com.guides.evsavel.benidorm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void galleryInfoAndInappsOpenFromHomeWithTheirItems() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.gallery_button).performClick();
		// The gallery's content holds a group of two images, the second with a drawable set.
		ViewGroup images = (ViewGroup) ((ViewGroup) PoiTest.content(next(home))).getChildAt(0);
		assertEquals(2, images.getChildCount());
		assertNotNull(((ImageView) images.getChildAt(1)).getDrawable());

		home.findViewById(R.id.info_button).performClick();
		String info = ((TextView) PoiTest.content(next(home))).getText().toString();
		// The info text starts with "Benidorm", a newline and the claim string, and ends with
		// info_text.
		assertTrue(info, info.startsWith("Benidorm\n" + home.getString(R.string.app_claim)));
		assertTrue(info, info.endsWith(home.getString(R.string.info_text)));

		home.findViewById(R.id.inapps_button).performClick();
		ListView items = (ListView) PoiTest.content(next(home));
		assertEquals("Beach guide", items.getAdapter().getItem(1));
	}
}
