/*
 * Gives every screen the same start-up sequence. onCreate applies the theme before the base class
 * builds the window, and a subclass then calls setUpActivity to inflate its layout, set the title
 * from getActivityTitle and, on a detail screen, show the up arrow. onOptionsItemSelected answers
 * that arrow by finishing the activity. isDetailActivity drives the theme choice, the up arrow and
 * its handling, so overriding it to true switches all three together.
 */
package com.midetec.dragon.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities: theme, content layout, title and, for a detail activity, the up
 * arrow. The ad and analytics services are not part of this build; their hooks do nothing.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether the app's navigation mode, the string resource navigation_mode, is the one
     * given.
     */
    public static class ModeResolver {
        public boolean isMode(Context context, String mode) {
            // mode is the receiver of equals, so a null mode throws instead of returning false.
            return mode.equals(context.getString(R.string.navigation_mode));
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract boolean isNoneMode();

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : getApplicationInfo().theme;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected String getActivityType() {
        return getClass().getSimpleName();
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    protected boolean shouldShowAdBanner() {
        return false;
    }

    public void refreshAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because the window and its decor are built
        // from the theme there.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void setUpActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the arrow is
        // enabled only when a bar exists.
        if (isDetailActivity() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item acts as back only on a detail screen; every other case goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home && isDetailActivity()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
