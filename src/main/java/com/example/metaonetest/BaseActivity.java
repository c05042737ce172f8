package com.example.metaonetest;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import ventures.aag.metaonesdk.managers.MetaOneSDKManager;

/** The sample's screens: an AppCompat activity with the SDK manager. */
public class BaseActivity extends AppCompatActivity {
    protected MetaOneSDKManager sdkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkManager = new MetaOneSDKManager(this);
    }
}
