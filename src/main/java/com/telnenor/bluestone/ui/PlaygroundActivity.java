/*
 * Shows the playground layout and does nothing else; it holds no state and handles no input.
 */
package com.telnenor.bluestone.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.telnenor.bluestone.R;

public class PlaygroundActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playground);
    }
}
