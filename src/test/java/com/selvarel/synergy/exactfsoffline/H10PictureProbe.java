package com.selvarel.synergy.exactfsoffline;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.hourline.HourLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.materialLine.MaterialLineDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@Config(application = FSOnlineApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H10PictureProbe extends AppTestBase {
    @Test
    public void pictures() throws Exception {
        MainActivity main = signIn("engineer", "fieldservice");
        MainCardFragment card = openServiceOrder(main, ServiceOrderTest.PUMP);
        waitForDelayed("x", () -> true);
        System.out.println("PIC " + savePicture(main, "h10-card.png"));
        main.findViewById(R.id.actionbutton).performClick();
        for (int i = 0; i < 20; i++) waitForDelayed("x", () -> true);
        android.view.View b = main.findViewById(R.id.button_add_hour);
        System.out.println("BTN " + b.getVisibility() + " " + b.getAlpha() + " " + b.getTranslationY() + " " + b.getWidth() + "x" + b.getHeight() + " shown=" + b.isShown());
        System.out.println("PIC " + savePicture(main, "h10-expanded.png"));
        main.findViewById(R.id.button_add_hour).performClick();
        HourLineDialog hours = ServiceOrderTest.shown(main, HourLineDialog.class);
        ServiceOrderTest.pick(main, "H-TRAVEL");
        waitForDelayed("x", () -> true);
        System.out.println("PIC " + savePicture(main, "h10-hours.png"));
        main.onBackPressed();
        waitForDelayed("x", () -> true);
        MainCardFragment c2 = ServiceOrderTest.shown(main, MainCardFragment.class);
        ServiceOrderTest.tapLine(c2, "SEAL-KIT");
        ServiceOrderTest.shown(main, MaterialLineDialog.class);
        for (int i = 0; i < 20; i++) waitForDelayed("x", () -> true);
        System.out.println("PIC " + savePicture(main, "h10-material.png"));
    }
}
