package us.melretix.biketicket.ui.main;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    private final TutorialActivity a;

    StartClickListener(TutorialActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        a.finishTutorial();
    }
}
