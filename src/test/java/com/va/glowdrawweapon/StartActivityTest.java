package com.va.glowdrawweapon;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class StartActivityTest extends AppTestBase {

    @Test
    public void splashShowsAdvertisedAppsWithoutThisApp() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        final StartActivity activity = controller.get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_load_ads);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad_data).getVisibility());
    }
}
