/*
 * Lists the languages from Helper.getLanguages by display name. A tap stores the chosen code and
 * name in preferences grouped under this class's name, then passes the language's URL to
 * Helper.switchLanguage. names is built in the same order as languages, so the clicked position
 * indexes both lists.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.mathrubhumi.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The configured languages; choosing one saves it and loads that language's menu.
 */
public class ChooseLanguage extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.activity_choose_language, "Choose Language");
        final ArrayList<LanguageItem> languages = Helper.getLanguages();
        ArrayList<String> names = new ArrayList<>();
        for (LanguageItem language : languages)
            names.add(language.getName());
        ListView list = (ListView) findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageItem language = languages.get(position);
                // Both values are written before switchLanguage runs. The two keys differ in case,
                // and any reader must use them exactly as written.
                Helper.saveString(ChooseLanguage.this, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", language.getCode());
                Helper.saveString(ChooseLanguage.this, ChooseLanguage.class.getName(), "selected_language_value", language.getName());
                Helper.switchLanguage(ChooseLanguage.this, language.getUrl());
            }
        });
    }
}
