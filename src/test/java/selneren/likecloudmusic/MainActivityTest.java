/*
 * Starts MainActivity through TestHost and checks its three-page pager: the page count, the first
 * page's title taken from R.string.tab_speaker, and the fragment type each page builds
 * (connection, local music, EQ). It also requires that startup has set the static mPlayService.
 */
package selneren.likecloudmusic;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selneren.likecloudmusic.ui.activity.MainActivity;
import selneren.likecloudmusic.ui.fragment.Bluetooth.ConnectionFragment;
import selneren.likecloudmusic.ui.fragment.LocalMusic.LocalMusicFragment;
import selneren.likecloudmusic.ui.fragment.Music.EQFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsPages() {
        MainActivity activity = TestHost.startMain().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.tab_speaker), pager.getAdapter().getPageTitle(0));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof ConnectionFragment);
        assertTrue(pages.getItem(1) instanceof LocalMusicFragment);
        assertTrue(pages.getItem(2) instanceof EQFragment);
        assertNotNull(MainActivity.mPlayService);
        // The test uses == because the pager's direct parent must be the very view held in
        // MainActivity's static nestedScrollView.
        assertTrue(pager.getParent() == MainActivity.nestedScrollView);
    }
}
