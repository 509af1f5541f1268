/*
 * The screen shown after login, which holds the profile tabs in a ViewPager. onCreate first checks
 * the session and leaves when it is not live. The options menu opens the community list on top of
 * this screen, or logs the user out and returns to the login screen.
 */
package com.cyleto.generalminetwellnessdoctorvideocallapp.profilePages;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cyleto.generalminetwellnessdoctorvideocallapp.MainActivity;
import com.cyleto.generalminetwellnessdoctorvideocallapp.R;
import com.cyleto.generalminetwellnessdoctorvideocallapp.loginPages.SessionHandler;
import com.cyleto.generalminetwellnessdoctorvideocallapp.minetCommunityPages.MinetCommunityActivity;

/**
 * The screen after login. Its screen_area holds the three tabs, and the pages that the tabs open
 * are put into screen_area over them.
 */
public class MyProfileActivity extends AppCompatActivity {

    /**
     * Used again for logout, after onCreate has set it.
     */
    private SessionHandler session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionHandler(getApplicationContext());
        // Runs before the layout is set, so an expired session never builds the tabs.
        session.checkLogin();
        // checkLogin has already sent an expired session to the login screen.
        if (!session.isLoggedIn()) {
            finish();
            return;
        }
        // The layout is set only for a live session.
        setContentView(R.layout.activity_my_profile);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // The child fragment manager is not used; the tab fragments belong to this activity's
        // fragment manager.
        viewPager.setAdapter(new TabMyProfileActivityAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuCommunity) {
            // This screen is not finished, so Back from the community list returns to the tabs.
            startActivity(new Intent(this, MinetCommunityActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menuLogout) {
            // The session is cleared before the login screen starts, so MainActivity shows the
            // form instead of coming straight back here.
            session.logoutUser();
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes this screen, so Back from the login screen cannot reach the
            // profile after logout.
            finish();
            return true;
        }
        // Any other item is handled by the default menu handling.
        return super.onOptionsItemSelected(item);
    }
}
