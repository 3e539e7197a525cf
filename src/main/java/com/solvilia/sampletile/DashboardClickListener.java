/*
 * Forwards any click on the view it is attached to onto DashboardActivity.onButtonClicked(),
 * whichever view was clicked.
 */
package com.solvilia.sampletile;

import android.view.View;

class DashboardClickListener implements View.OnClickListener {

    final DashboardActivity activity;

    DashboardClickListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonClicked();
    }

}
