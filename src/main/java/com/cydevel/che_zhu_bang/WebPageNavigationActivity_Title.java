package com.cydevel.che_zhu_bang;

import android.os.Bundle;

/**
 * WebPageNavigationActivity with the "title" extra as the screen's title.
 */
public class WebPageNavigationActivity_Title extends WebPageNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
