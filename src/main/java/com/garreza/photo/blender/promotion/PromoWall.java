package com.garreza.photo.blender.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the maker's more-apps wall, whose listing comes from its promotion service (an ad
 * service, not rebuilt here): a plain screen with a title.
 */
public class PromoWall extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("More apps");
        setContentView(title);
    }
}
