/*
 * Lists the fixed text entries of a string array resource, one item_faq row each; setupData needs
 * the ListView that initViews finds, so initViews must run first.
 */
package com.mellelix.co;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellelix.co.base.BaseActivity;
import com.modyolo.hulu.R;

/**
 * The questions and answers the app ships (R.array.faq), one a row.
 */
public class FAQActivity extends BaseActivity {

    private ListView faqList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public void initViews() {
        faqList = findViewById(R.id.lvFaq);
    }

    @Override
    public void setupData() {
        faqList.setAdapter(new ArrayAdapter<>(this, R.layout.item_faq, getResources().getStringArray(R.array.faq)));
    }
}
