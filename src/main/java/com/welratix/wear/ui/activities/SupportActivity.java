/*
 * Shows a two-row support menu. Row 0 opens the FAQ address from resources in an external viewer,
 * and row 1 opens SubmitEnquiryActivity. The rows are built before super.onCreate, so getContent
 * finds mListOptions populated even if the base onCreate calls it.
 */
package com.welratix.wear.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welratix.wear.R;
import com.welratix.wear.ui.views.ListItemAdapter;
import com.welratix.wear.utils.ListItemOptions;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends BaseCardActivity implements AdapterView.OnItemClickListener {


    private List<ListItemOptions> mListOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay before super.onCreate, because getContent reads mListOptions.
        buildList();
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.menu_support_title));

        overridePendingTransition(0, 0);
    }

    private void buildList() {
        mListOptions = new ArrayList<>();

        ListItemOptions listItemOptions;
        listItemOptions = new ListItemOptions(getString(R.string.menu_faq_title), R.drawable.ic_faq);
        mListOptions.add(listItemOptions);

        listItemOptions = new ListItemOptions(getString(R.string.menu_sub_submit_enquiry), R.drawable.ic_enquiry);
        mListOptions.add(listItemOptions);
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected View getContent(ViewGroup container) {

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.activity_support, container, false);

        ListView listView = layout.findViewById(R.id.list);
        // Adapter order equals click position, so the cases in onItemClick must follow the
        // insertion order in buildList.
        ListItemAdapter listItemAdapter = new ListItemAdapter((ListItemOptions[]) mListOptions.toArray(new ListItemOptions[mListOptions.size()]), this);
        listView.setAdapter(listItemAdapter);
        listView.setOnItemClickListener(this);

        return layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            // Any position other than 0 or 1 is ignored.
            case 0: {
                String url = getString(R.string.url_faq);
                Intent detailPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(detailPageIntent);

                break;
            }
            case 1: {
                Intent detailPageIntent = new Intent(this, SubmitEnquiryActivity.class);
                startActivity(detailPageIntent);
                break;
            }
        }
    }
}
