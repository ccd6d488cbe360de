package com.welratix.wear.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welratix.wear.R;

/**
 * A card screen: a toolbar over the content the subclass gives in getContent.
 */
public class BaseCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_card);
        ViewGroup container = findViewById(R.id.card_content);
        View content = getContent(container);
        if (content != null) {
            container.addView(content);
        }
        initToolbar();
    }

    /**
     * The card's content; none by default, for screens that set their own content view.
     */
    protected View getContent(ViewGroup container) {
        return null;
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    protected void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    protected void setStatusBarColorGray() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.card_status_bar_gray));
    }
}
